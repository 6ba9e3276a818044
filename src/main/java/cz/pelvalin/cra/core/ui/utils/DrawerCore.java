/*
 * Manages an activity's DrawerLayout, which holds a navigation drawer on the left and optionally a
 * filter drawer on the other side, through an ActionBarDrawerToggle bound to the toolbar.
 * restoreState must run first, because it finds the layout, identifies the drawer fragments and
 * creates drawerToggle, and most other methods dereference these. The activity forwards lifecycle,
 * menu and configuration calls, and register/unregister subscribe the instance to EventBus, whose
 * events lock, open or close drawers and switch the toolbar icon. Navigation selections are turned
 * into activity starts or content-fragment events, and the filter drawer is locked or unlocked to
 * match the chosen content. The toggle callbacks, onEvent handlers and navigationClickListener
 * share the wasIndicatorEnabled state, which lets the hamburger icon be restored after the filter
 * drawer closes.
 */
package cz.pelvalin.cra.core.ui.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.ContentFragmentEvent;
import cz.pelvalin.cra.core.events.DrawerCoreFilterLockerEvent;
import cz.pelvalin.cra.core.events.FilterDrawerEvent;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.NavigationDrawerEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.models.DrawerListItem;
import cz.pelvalin.cra.core.ui.activities.DrawerCoreActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.fragments.FilterDrawerFragment;
import cz.pelvalin.cra.core.ui.fragments.NavigationDrawerFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FilteredFragment;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.PrefUtils;

import de.greenrobot.event.EventBus;

public class DrawerCore implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public static final String logTag = DrawerCore.class.getSimpleName();
    /**
     * Created in setupDrawer and null until restoreState has run.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Mirrors the preference for whether the navigation drawer has been opened before; it is read
     * in restoreState and set on the first open.
     */
    private boolean navigationDrawerSeen;
    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment navigationFragment;
    private FilterDrawerFragment filterFragment;
    private DrawerCoreActivity activity;
    /**
     * Indicator state saved when the filter drawer opens, or just before a skip-animation close,
     * and read when the filter drawer closes to decide whether to restore the hamburger.
     */
    private boolean wasIndicatorEnabled;
    /**
     * Static and therefore shared by every instance; prepareOptionsMenu posts its current value on
     * each menu preparation.
     */
    static public boolean contentBelowAppBar = false;

    public DrawerCore(DrawerCoreActivity drawerCoreActivity) {
        this.activity = drawerCoreActivity;
    }

    /**
     * Resolves relative gravity against the layout direction first, so a drawer declared START in
     * a right-to-left layout resolves to RIGHT and returns false.
     */
    private boolean isLeftDrawer(View drawer) {
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) drawer
                .getLayoutParams();
        int drawerGravity = GravityCompat.getAbsoluteGravity(lp.gravity,
                ViewCompat.getLayoutDirection(drawerLayout));

        // left drawer then
        return (drawerGravity & Gravity.LEFT) == Gravity.LEFT;

    }

    private DrawerCoreActivity getActivity() {
        return activity;
    }

    /**
     * Set true once restoreState receives a bundle, which stops the first-run auto-open after
     * state restoration.
     */
    private boolean hasSavedState;

    /**
     * Child 0 of the DrawerLayout is the content, and children 1 and 2 are drawers whose fragments
     * are found by view id; with any other child count, neither fragment is assigned.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        View ndDrawer = drawerLayout.getChildAt(1);
        if (drawerLayout.getChildCount() == 3) {
            View fdDrawer = drawerLayout.getChildAt(2);
            boolean isLeft = isLeftDrawer(ndDrawer);
            // Two drawers on the same side cannot be told apart, so setup fails at once.
            if (isLeft == isLeftDrawer(fdDrawer)) {
                throw new RuntimeException("Both fragments have the same gravity.");
            }
            // Whichever drawer is on the left becomes the navigation fragment, whatever its child
            // position.
            if (isLeft) {
                navigationFragment = (NavigationDrawerFragment) getActivity().getSupportFragmentManager().findFragmentById(ndDrawer.getId());
                filterFragment = (FilterDrawerFragment) getActivity().getSupportFragmentManager().findFragmentById(fdDrawer.getId());
            } else {
                navigationFragment = (NavigationDrawerFragment) getActivity().getSupportFragmentManager().findFragmentById(fdDrawer.getId());
                filterFragment = (FilterDrawerFragment) getActivity().getSupportFragmentManager().findFragmentById(ndDrawer.getId());
            }
        } else if (drawerLayout.getChildCount() == 2) {
            // With a single drawer, its side decides whether it is treated as navigation or
            // filter.
            if (isLeftDrawer(ndDrawer)) {
                navigationFragment = (NavigationDrawerFragment) getActivity().getSupportFragmentManager().findFragmentById(ndDrawer.getId());
            } else {
                filterFragment = (FilterDrawerFragment) getActivity().getSupportFragmentManager().findFragmentById(ndDrawer.getId());
            }
        }
        // The shadow is set only for the START edge.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The anonymous toggle subclass gives the filter drawer its own handling, so only the
        // navigation drawer drives the hamburger animation.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                (Toolbar) getActivity().findViewById(R.id.toolbar), R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the filter drawer restores the hamburger only if it was shown before
                // opening, clears filterChanged and posts an apply event.
                if (filterFragment != null && drawerView == filterFragment.getView()) {
                    if (DrawerCore.this.wasIndicatorEnabled) {
                        this.setDrawerIndicatorEnabled(true);
                        super.setToolbarNavigationClickListener((View.OnClickListener) null);
                    }
                    filterChanged = false;
                    EventBus.getDefault().post(new FilterEvent.OnApplyButtonClick());
                }
                super.onDrawerClosed(drawerView);
                // The options menu is invalidated so prepareOptionsMenu rebuilds it for the new
                // drawer state, but only once a drawer fragment is attached.
                if ((navigationFragment != null && navigationFragment.isAdded())
                        || (filterFragment != null && filterFragment.isAdded())) {
                    DebugLog.logErrorWithTag("SUPPORT MENU", "onDrawerClossed");
                    getActivity().supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // super.onDrawerOpened is skipped for the filter drawer, and the toolbar
                // navigation button is switched to navigationClickListener, so pressing it closes
                // the filter drawer.
                if (filterFragment != null && drawerView == filterFragment.getView()) {
                    wasIndicatorEnabled = super.isDrawerIndicatorEnabled(); // remember state
                    if (isDrawerIndicatorEnabled()) {
                        setDrawerIndicatorEnabled(false); // hide indicator
                    }
                    super.setToolbarNavigationClickListener(navigationClickListener); // set custom click listener on
                    // indicator
                    getActivity().supportInvalidateOptionsMenu();
                } else {
                    super.onDrawerOpened(drawerView);
                    if ((navigationFragment != null && navigationFragment.isAdded())
                            || (filterFragment != null && filterFragment.isAdded())) {
                        if (navigationFragment != null) {
                            // The first open of the navigation drawer is stored in preferences, so
                            // restoreState stops auto-opening it on later starts.
                            if (navigationDrawerSeen == false) {
                                navigationDrawerSeen = true;
                                PrefUtils.setNavigationDrawerLearned(true);
                            }
                        }
                        DebugLog.logErrorWithTag("SUPPORT MENU", "onDrawerOpenned");
                        getActivity().supportInvalidateOptionsMenu();
                    }
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Slide offsets of the filter drawer are not passed on, so the hamburger icon
                // animates only for the navigation drawer.
                if (filterFragment == null || drawerView != filterFragment.getView()) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            }

        };

        // The filter drawer starts out locked.
        setFilterDrawerLocked(true);
        // Posting defers syncState to a later main-thread pass instead of running it during setup,
        // so the icon matches the open state the drawer ends up in.
        drawerLayout.post(new Runnable() {
            public void run() {
                drawerToggle.syncState(); // refresh hamburger's icon state
            }
        });
        // Enables the hamburger icon on the toggle, after the filter drawer has been locked.
        drawerToggle.setDrawerIndicatorEnabled(true); // enable hamburger's icon support
        // The toggle becomes the layout's drawer listener through this setter, so its overrides
        // above receive the open, close and slide callbacks.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onDrawerClosed() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Called when navigation drawer's item is selected.
     */
    @Override
    public void onDrawerItemSelected(int position) {
        // Position -1 is ignored. Items with no class show a toast; activity items are started,
        // with LoginActivity subclasses routed through startLoginAtDrawer along with the position.
        // Any other class must be an ABaseDrawerFragmentCore with an accessible no-argument
        // constructor, or reflection fails or the cast throws. Reflection errors are only printed,
        // and then no fragment is posted.
        try {
            if (position != -1 && navigationFragment != null) {
                DrawerListItem item = navigationFragment.getDrawerItem(position);

                if (item != null) {
                    Class<?> clazz = item.getFragmentClass();
                    if (clazz == null) {
                        Toast.makeText(getActivity(), R.string.toast_not_implemented, Toast.LENGTH_SHORT).show();
                    } else {
                        if (item.isActivity()) {
                            if (LoginActivity.class.isAssignableFrom(clazz)) {
                                LoginActivity.startLoginAtDrawer(getActivity(), position);
                            } else {
                                Intent activityIntent = new Intent(getActivity(), clazz);
                                getActivity().startActivity(activityIntent);
                            }
                        } else {
                            ABaseDrawerFragmentCore fragment;
                            if (FilteredFragment.class.isAssignableFrom(clazz)) {
                                // Filtered content is built through its factory with the item's
                                // title and filter; other fragments are instantiated reflectively
                                // and given the filter afterwards.
                                fragment = FilteredFragment.newInstanceWithTitleAndFilter(item.getTitle(), item.getMainProductFilter());
                            } else {
                                fragment = (ABaseDrawerFragmentCore) clazz.newInstance();
                                fragment.setFilter(item.getMainProductFilter());
                            }
                            fragment.setContentVisible(true);

                            EventBus.getDefault().post(new ContentFragmentEvent(fragment));

                            // Content that is a FilterDrawer or a FilteredFragment unlocks the
                            // filter drawer and refreshes its state, and all other content locks
                            // it; the lock event returns to onEvent(DrawerCoreFilterLockerEvent)
                            // while this instance is registered.
                            if (FilterDrawerFragment.FilterDrawer.class.isAssignableFrom(clazz)
                                    || FilteredFragment.class.isAssignableFrom(clazz)) {
                                EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(false));
                                if (filterFragment != null) {
                                    filterFragment.refreshFilterState();
                                }
                            } else {
                                EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(true));
                            }
                            // Only fragment selections are stored as the main drawer index, so
                            // choosing an activity leaves the stored index unchanged.
                            PrefUtils.setMainDrawerIndex(position);
                        }
                    }
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Needs drawerToggle, so restoreState must have run before this is called.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Set true by a filter close requested through FilterDrawerEvent and reset to false by the
     * toggle's onDrawerClosed once the filter drawer has closed.
     */
    private boolean filterChanged = false;
    /**
     * Installed as the toolbar navigation handler while the filter drawer is open or home-as-up is
     * shown. With the right drawer open it only closes it; otherwise it restores the hamburger,
     * removes itself and acts as a back press.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) { // if filter drawer is opened
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                drawerToggle.setDrawerIndicatorEnabled(true); // enable navigation drawer indicator callback
                drawerToggle.setToolbarNavigationClickListener((View.OnClickListener) null); // disable navigation drawer custom callback
                getActivity().onBackPressed(); // act as user pressed "back" button
            }
        }
    };

    /**
     * Must be the first call, because setupDrawer builds everything the other methods use. A
     * restored bundle supplies the position under PrefUtils.mainDrawerIndex, and Bundle.getInt
     * gives 0 when the key is missing; without a bundle, the stored index is used with -1 as its
     * default.
     */
    public void restoreState(Bundle savedInstanceState) {
        setupDrawer();
        if (navigationFragment != null) {
            navigationDrawerSeen = PrefUtils.getNavigationDrawerLearned();

            if (savedInstanceState != null) {
                hasSavedState = true;
                navigationFragment.setCurrentPosition(savedInstanceState.getInt(PrefUtils.mainDrawerIndex), false);
            } else {
                navigationFragment.setCurrentPosition(PrefUtils.getMainDrawerIndex(-1), true);
            }

            // The drawer opens on its own only when it has never been opened and the activity is
            // not restoring state, such as after a rotation.
            if (navigationDrawerSeen == false && hasSavedState == false) {//open only once and not after rotation
                drawerLayout.openDrawer(Gravity.LEFT);
            }
            navigationFragment.setCallbacks(this);
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the right drawer closed and blocks opening by swipe; the
     * filter fragment's listeners stay disabled for as long as it is locked.
     */
    public void setFilterDrawerLocked(boolean lock) {
        drawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.RIGHT);
        if (filterFragment != null) {
            filterFragment.setListenersEnabled(!lock);
        }
    }

    /**
     * With the left drawer open, the menu is emptied and false is returned so no menu is shown.
     * Otherwise, or before restoreState when drawerLayout is null, the current
     * content-below-app-bar flag is posted and true is returned.
     */
    public boolean prepareOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                menu.clear();
                return false;
            } else if (!isFilterDrawerLockedOpen()) {
            }
        }
        EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBar(contentBelowAppBar));
        return true;

    }

    /**
     * The toggle handles the home item first. The filter action toggles the right drawer and
     * counts as handled even when there is no layout, and any other item returns false so the
     * caller can handle it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_filter) {
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * EventBus rejects registering the same subscriber twice, hence the guard. The navigation
     * fragment selects its main page only if it has not loaded yet.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (navigationFragment != null && !navigationFragment.isLoaded()) {
            navigationFragment.selectMainPage();
        }
    }

    /**
     * Stores the position under the same key that restoreState reads.
     */
    public void saveState(Bundle outState) {
        if (navigationFragment != null) {
            outState.putInt(PrefUtils.mainDrawerIndex, navigationFragment.getCurrentPosition());
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The right drawer is checked first and at most one drawer is closed per call. It returns true
     * when a drawer was open and is now closing, and false when neither drawer was open.
     */
    public boolean closeDrawers() {  // return false when drawers were closed
        boolean drawersIsClosed = false;
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            drawersIsClosed = true;
        } else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            drawersIsClosed = true;
        }
        return drawersIsClosed;

    }

    /**
     * True exactly when the right drawer is in LOCK_MODE_LOCKED_CLOSED, as after
     * setFilterDrawerLocked(true).
     */
    public boolean isFilterDrawerLockedOpen() {
        return drawerLayout.getDrawerLockMode(Gravity.RIGHT) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    public boolean isNavigationDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Receives the lock events posted by onDrawerItemSelected, among others.
     */
    public void onEvent(DrawerCoreFilterLockerEvent event) {
        setFilterDrawerLocked(event.locked);
    }

    public void onEvent(FilterDrawerEvent event) {
        if (event.open) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            // For a skip-animation close, the indicator state is saved just before closing, and
            // the toggle's onDrawerClosed reads it to restore the icon.
            if (event.skipAnimation) {
                wasIndicatorEnabled = drawerToggle.isDrawerIndicatorEnabled(); // remember state
            }
            drawerLayout.closeDrawer(Gravity.RIGHT);
            // filterChanged is true only until the close callback fires and resets it.
            filterChanged = true;
        }
    }

    public void onEvent(ToolbarEvent.ContentBelowAppBarSetter setter) {
        // The flag is always stored. For an animated change with no drawer open, the menu is
        // invalidated so prepareOptionsMenu posts the new value at once; otherwise the value waits
        // for the next menu preparation.
        contentBelowAppBar = setter.contentBelowAppBar;
        if (setter.animated) {
            // skip when filter or navigation drawers are opened
            if (!drawerLayout.isDrawerOpen(Gravity.LEFT) && !drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                getActivity().supportInvalidateOptionsMenu();
                DebugLog.logErrorWithTag("SUPPORT MENU", "ContentBelowAppBarSetter: " + setter.contentBelowAppBar);
            }
        }
    }

    public void onEvent(ToolbarEvent.DisplayHomeAsUp event) {
        // Null-guarded because this event can arrive before restoreState has created the toggle.
        // Showing home-as-up replaces the hamburger with navigationClickListener, which acts as
        // back.
        if (drawerToggle != null) {
            if (event.displayHomeAsUp) {
                drawerToggle.setDrawerIndicatorEnabled(false);
                drawerToggle.setToolbarNavigationClickListener(navigationClickListener); // custom callback
            } else {
                drawerToggle.setDrawerIndicatorEnabled(true); // display hamburger anyway
                drawerToggle.setToolbarNavigationClickListener((View.OnClickListener) null); // disable custom callback
            }
        }
    }

    /**
     * The MainThread variant has EventBus deliver the event on the main thread, whichever thread
     * posted it, so the drawer views are changed on the UI thread.
     */
    public void onEventMainThread(NavigationDrawerEvent event) {
        if (event.open) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }
}

/*
 * Abstract base for drawer screens that owns a DrawerCore helper and sends lifecycle, menu,
 * configuration and saved-state calls to it. The helper is created in initContent, so subclasses
 * must call that before any of the overrides below run. Back presses first try to close drawers,
 * then handle the fragment stack, then fall back to the default. A ContentFragmentEvent replaces
 * whatever sits in R.id.container. Both paths post filter and toolbar events through EventBus.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.ContentFragmentEvent;
import cz.pelvalin.cra.core.events.DrawerCoreFilterLockerEvent;
import cz.pelvalin.cra.core.events.DrawerNavigationEvent;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.MenuEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.fragments.FilterDrawerFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FilteredFragment;
import cz.pelvalin.cra.core.ui.utils.DrawerCore;
import cz.pelvalin.cra.core.utils.AccountUtils;

import de.greenrobot.event.EventBus;

public abstract class DrawerCoreActivity extends ABaseActivityCore {

    /**
     * Simple class name, also passed by MainActivityCoreWithDrawer to EventIgnorrer as its tag.
     */
    public static final String TAG2 = DrawerCoreActivity.class.getSimpleName();

    /**
     * Null until initContent runs; the overrides here dereference it without a check, so every
     * subclass must route onCreate through initContent.
     */
    public DrawerCore drawerCore;

    /*
    * Overriden methods
    * */
    @CallSuper
    @Override
    protected void initContent(Bundle savedInstanceState, int contentView, boolean toolbar) {
        super.initContent(savedInstanceState, contentView, toolbar);
        // Built only after the superclass content setup and given the saved bundle, which is null
        // on a fresh start, so drawer state written by onSaveInstanceState can be read back.
        drawerCore = new DrawerCore(this);
        drawerCore.restoreState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1010 is handled, and its result code is ignored. 998 is sent only when
        // the container is empty and AccountUtils.validateAccount fails. Every other combination
        // sends 999, e.g. an empty container with a valid account.
        switch (requestCode) {
            case 1010:
                final boolean success = initToolbarTitle();
                if (!success && !AccountUtils.validateAccount()) {
                    EventBus.getDefault().post(new DrawerNavigationEvent(998));
                } else {
                    EventBus.getDefault().post(new DrawerNavigationEvent(999));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When closeDrawers returns true, nothing else happens for this back press.
        if (!drawerCore.closeDrawers()) {
            // A result above zero takes the in-activity path: filters reset, home-as-up turned
            // off, a locker event sent, then the back-stack clear. Otherwise the default back
            // handling runs.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // reset all filters
                EventBus.getDefault().post(new FilterEvent.ResetAllFilters());

                EventBus.getDefault().post(new ToolbarEvent.DisplayHomeAsUp(false));

                // Finds the fragment added under the plain tag by onEvent(ContentFragmentEvent).
                // The locker flag is true when it is not a FilterDrawerFragment.FilterDrawer, and
                // no locker event is sent when no such fragment exists.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("container_fragment_tag");
                if (fragment != null) {
                    boolean isNotInstance = !(FilterDrawerFragment.FilterDrawer.class.isAssignableFrom(fragment.getClass()));
                    EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(isNotInstance));
                }
                // clear backstack
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerCore.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When prepareOptionsMenu returns false, the superclass menu is skipped but true is still
        // returned, so the drawer's menu is shown. MenuEvent.Visibilitor carries the same flag
        // either way.
        if (!drawerCore.prepareOptionsMenu(menu, getMenuInflater())) {
            EventBus.getDefault().post(new MenuEvent.Visibilitor(false));
        } else {
            EventBus.getDefault().post(new MenuEvent.Visibilitor(true));
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    /**
     * Receives a ContentFragmentEvent from EventBus. The fragment manager is first called with a
     * null name and POP_BACK_STACK_INCLUSIVE, before the new fragment is placed.
     */
    public void onEvent(ContentFragmentEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The outgoing content fragment gets onContentReady before it is replaced. The cast throws
        // ClassCastException if a fragment of another type holds that tag.
        ABaseDrawerFragmentCore core = (ABaseDrawerFragmentCore) getSupportFragmentManager().findFragmentByTag("container_fragment_tag");
        if (core != null) {
            core.onContentReady();
        }
        FragmentTransaction trans;
        // Only a FilteredFragment whose content is not visible goes in under the filter tag, and
        // that tag is also passed to the transaction's a(...) call. Everything else, including a
        // FilteredFragment with getContentVisible() true, takes the plain tag that onBackPressed
        // looks up.
        if (event.fragment instanceof FilteredFragment && !event.fragment.getContentVisible()) {
            trans = fm.beginTransaction().replace(R.id.container, event.fragment, "container_fragment_filter_tag").addToBackStack("container_fragment_filter_tag");
        } else {
            trans = fm.beginTransaction().replace(R.id.container, event.fragment, "container_fragment_tag");
        }
        trans.commit();

        // reset filters on every commit if not FilteredFragment fragment
        if (!(event.fragment instanceof FilteredFragment)) {
            EventBus.getDefault().post(new FilterEvent.ResetAllFilters());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer sees the item first; the superclass handles it only when drawerCore returns
        // false.
        return drawerCore.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written into the same bundle that a later initContent passes to restoreState.
        drawerCore.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, which runs before super.onStop so the helper is
        // detached while the activity is still started.
        drawerCore.register();
    }

    @Override
    protected void onStop() {
        drawerCore.unregister();
        super.onStop();
    }

    // true if the content container already holds a view
    public boolean initToolbarTitle() {
        // Used by onActivityResult as its success flag. A layout without R.id.container, or an
        // empty one, gives false.
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        return (layout != null && layout.getChildCount() > 0);
    }
}

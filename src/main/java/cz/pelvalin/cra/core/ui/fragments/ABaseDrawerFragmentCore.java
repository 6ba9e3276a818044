/*
 * Base for drawer screens that talks to its host only through the default EventBus: it registers
 * in onCreate, unregisters in onPause and registers again in onResume, and posts toolbar,
 * placeholder and filter events instead of touching host views. Carousel replies whose id matches
 * this fragment's hashCode are rendered as child fragments in content_layout, and 500 ms later a
 * rating view may be inserted at insertIndex. placeholderShown tracks the no-data placeholder, and
 * pausing while it is up makes the next onResume call refreshContent. A filter set before the view
 * exists is handed to ReloginHelper with a poster that requests products by that filter.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.controller.FilterContainer;
import cz.pelvalin.cra.core.events.DrawerCoreFilterLockerEvent;
import cz.pelvalin.cra.core.events.EventIgnorrer;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.MenuEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.NoDataPlaceHolderScreenEvent;
import cz.pelvalin.cra.core.events.RefreshContentEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.managers.AppRatingManager;
import cz.pelvalin.cra.core.models.appRating.AppRatingConfig;
import cz.pelvalin.cra.core.models.appRating.AppRatingLastAction;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.CarouselType;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.utils.DrawerCore;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.AppRatingView;
import cz.pelvalin.cra.core.utils.EventUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

public abstract class ABaseDrawerFragmentCore extends Fragment {

    /**
     * Set in onPause only while a placeholder is shown; onResume clears it together with
     * placeholderShown and then calls refreshContent.
     */
    private boolean refreshPending;
    protected boolean contentVisible;

    /**
     * True after showPlaceholder or showPlaceholderAt, false after any of the three hide methods.
     */
    protected boolean placeholderShown;

    /**
     * Read only in onViewCreated, so setFilter must run before the view is created for the relogin
     * poster to be added.
     */
    private MainProductFilter filter;

    /**
     * Carousel replies reset it to true and any banner turns it false; it is posted to the host on
     * resume and when the filter menu is first added.
     */
    protected boolean contentBelowAppBar = true;

    protected boolean menuVisible;
    /**
     * Set at the end of showAppRating; cleared when the rating view's fade-out ends or a new
     * carousel list arrives, so checkAppRating can show it again.
     */
    protected boolean ratingShown;
    protected AppRatingConfig appRatingConfig;
    /**
     * Child index in content_layout where the rating view is added and later removed; computed
     * from the banner count in onEvent(CarouselList).
     */
    protected int insertIndex = 0;

    protected abstract String getScreenName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers as soon as it is created so events sent before the view exists still arrive;
        // onResume() registers again only if onPause() removed it.
        EventBus.getDefault().register(this);

        // Uses the shared DrawerCore value without animation; onResume posts the fragment's own
        // field again, animated.
        setContentBelowAppBar(DrawerCore.contentBelowAppBar, false);
    }

    // Overrides

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate already registered, so this only re-registers after onPause; registering a
        // registered subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Only a MainActivity host is told about the layout.
        if (getActivity() != null && getActivity() instanceof MainActivity)
            EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBarSetter(contentBelowAppBar, true));

        // refresh postponed while the fragment was paused with the placeholder shown
        if (refreshPending) {
            refreshPending = false;
            // Cleared before refreshContent so a refresh that shows the placeholder again sets it
            // anew.
            placeholderShown = false;
            refreshContent();
        }
    }

    @Override
    public void onPause() {
        // While paused no events reach this fragment, which is why a pending refresh is noted
        // below.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (placeholderShown)
            refreshPending = true;

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // End overrides


    protected void inflateFilterMenu(Menu menu, MenuInflater inflater, boolean inflate) {
        MenuItem item = menu.findItem(R.id.action_filter);
        // A missing filter item means the menu has not been set up yet; if the item is already
        // there nothing is inflated or posted.
        if (item == null) {
            if (inflate)
                inflater.inflate(R.menu.filter, menu);

            EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(false)); // unlock filter button

            EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBar(contentBelowAppBar));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (filter != null) {
            // The hashCode is the same id that onEvent(CarouselList) matches against, tying the
            // poster to this instance.
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SearchedResultList.class, filter, hashCode()) {
                @Override
                public void handle(Object obj, int f) {
                    Controller.requestProductsByFilter((MainProductFilter) obj, f);
                }
            });
        }
    }

    // Rating
    protected void checkAppRating() {
        // All three must hold: a config was received, no rating view is currently up, and the
        // config asks for the prompt.
        if (appRatingConfig != null && !ratingShown && appRatingConfig.showRatingPrompt) {
            // app rating is enabled and was not shown before -> show it
            AppRatingManager.getInstance().feedbackEmail = appRatingConfig.feedbackEmail;
            showAppRating();
        }
    }

    protected void showAppRating() {
        // Without content_layout the method returns before recording SHOWN or setting ratingShown.
        if (getView() == null || getView().findViewById(R.id.content_layout) == null)
            return;

        // Get content layout
        final LinearLayout contentLayout = (LinearLayout) getView().findViewById(R.id.content_layout);
        // Create rating view
        AppRatingView appRatingView = new AppRatingView(getContext(), new AppRatingView.Callback() {
            @Override
            public void onFinished(final View ratingView) {
                // Close rating view
                AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
                // 200 ms fade-out; the view is removed only once the animation ends.
                hideAnimation.setDuration(200);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the child at insertIndex, the slot the rating view was added to,
                        // and drops the transition set below.
                        contentLayout.removeViewAt(insertIndex);
                        contentLayout.setLayoutTransition(null);
                        ratingShown = false; // allow to check if new should be shown
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ratingView.startAnimation(hideAnimation);
            }
        });

        // Animate transition - add new ratingView
        LayoutTransition transition = new LayoutTransition();
        // APPEARING is disabled because the view fades itself in from alpha 0 via animate().
        transition.disableTransitionType(LayoutTransition.APPEARING);
        contentLayout.setLayoutTransition(transition);
        appRatingView.setAlpha(0);

        // add to view and show with animation
        if (contentLayout.getChildCount() > 0) {
            contentLayout.addView(appRatingView, insertIndex);
        }
        appRatingView.animate().alpha(1).setDuration(200);

        // Animate transition - removing
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        contentLayout.setLayoutTransition(transition);

        // record action - shown
        AppRatingManager.recordAction(AppRatingLastAction.ActionType.SHOWN);
        ratingShown = true;
    }

    // Content

    public boolean getContentVisible() {
        return contentVisible;
    }

    public void setContentVisible(boolean visible) {
        contentVisible = visible;
    }

    protected void addCarouselWithCategory(CarouselContent carousel, String screenName, ProductCategory category) {
        if (getView() == null || getView().findViewById(R.id.content_layout) == null)
            return;

        ViewUtils.getOrCreateCarousel(getChildFragmentManager(), R.id.content_layout, screenName, carousel, category, false);
    }

    protected void addCarouselBanner(CarouselContent carousel, String screenName, boolean withToolbar) {
        if (getView() == null || getView().findViewById(R.id.content_layout) == null)
            return;

        ViewUtils.getOrCreateBannerCarousel(getChildFragmentManager(), R.id.content_layout, screenName, carousel, withToolbar);
    }

    public void onContentReady() {

    }

    public void setFilter(MainProductFilter filter) {
        // A null argument is ignored and keeps any earlier filter.
        if (filter != null)
            this.filter = filter;
    }

    /**
     * The three hide methods differ only in the event constructor used: fullscreen only, with
     * belowAppBar, or with a position too.
     */
    protected void hidePlaceholder(boolean fullscreen) {
        placeholderShown = false;
        EventBus.getDefault().post(new NoDataPlaceHolderScreenEvent(false, fullscreen, false));
    }

    @CallSuper
    protected void setContentBelowAppBar(boolean contentBelowAppBar, boolean animated) {
        EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBarSetter(contentBelowAppBar, animated));
    }

    protected void hidePlaceholderAt(boolean fullscreen, boolean belowAppBar, int position) {
        placeholderShown = false;
        EventBus.getDefault().post(new NoDataPlaceHolderScreenEvent(false, fullscreen, belowAppBar, position));
    }

    protected void hideNoDataPlaceholder(boolean fullscreen, boolean belowAppBar) {
        placeholderShown = false;
        EventBus.getDefault().post(new NoDataPlaceHolderScreenEvent(false, fullscreen, belowAppBar));
    }

    protected void showPlaceholder() {
        placeholderShown = true;
        EventBus.getDefault().post(new NoDataPlaceHolderScreenEvent(true, false, false));
    }

    protected void showPlaceholderAt(int position) {
        placeholderShown = true;
        EventBus.getDefault().post(new NoDataPlaceHolderScreenEvent(true, false, false, position));
    }

    protected boolean handleNetEvent(NetEvent.ANetEvent event) {
        // A true result makes the event handlers below stop processing the reply.
        return EventUtils.handleNetEvent(getActivity(), event);
    }

    protected abstract void refreshContent();


    // Events

    public void onEvent(MenuEvent.Visibilitor event) {
        menuVisible = event.visible;
    }

    public void onEvent(NetEvent.CarouselList event) {
        // Only replies tagged with this fragment's hashCode are handled; other fragments' carousel
        // lists are skipped.
        if (NetEvent.matchesEvent(event, this.hashCode())) {
            EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBarSetter(true, false));
            // On an error or an empty list the screen's child fragments are removed by the
            // screen-name prefix and the non-fullscreen placeholder is hidden.
            if (handleNetEvent(event) || event.carousels.getResult().length == 0) {
                ViewUtils.removeFragmentsByTagPrefix(getChildFragmentManager(), getScreenName());
                hidePlaceholder(false);
                return;
            }

            contentBelowAppBar = true;

            CarouselContent[] carousels = event.carousels.getResult();
            int position = 0;
            int offset = 0;
            // Only a banner at position 0 gets withToolbar true; each banner adds one to offset.
            // Example: BANNER, CATEGORY, CATEGORY gives offset 1, and with three items insertIndex
            // becomes 2.
            for (CarouselContent carousel : carousels) {
                // render given element
                if (carousel.getType() == CarouselType.BANNER) {
                    contentBelowAppBar = false;
                    addCarouselBanner(carousel, getScreenName(), position == 0); // first element is special
                    offset += 1;
                } else {
                    addCarouselWithCategory(carousel, getScreenName(), null);
                }
                position++;
            }

            // position where the rating view gets inserted
            if (event.carousels.getResult().length <= 1) {
                insertIndex = offset;
            } else if (event.carousels.getResult().length > 1) {
                insertIndex = offset + 1;
            }

            // check if rating page should be shown
            ratingShown = false;
            // ratingShown is reset first so the delayed check can insert a fresh rating view; the
            // Handler is bound to the looper of the thread delivering the event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // check if rating page should be shown
                    checkAppRating();
                }
            }, 500);

            EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBarSetter(contentBelowAppBar, true));
            hidePlaceholder(true);
        }
    }

    public void onEvent(NetEvent.SearchedResultList event) {
        if (handleNetEvent(event))
            return;

        // A reply without a result list, or without a filter, posts nothing.
        MainProductFilter filter = event.resultList == null ? null : event.resultList.getFilter();
        if (filter != null) {
            // The returned filter is marked as not user-created before it is passed on in a
            // FilterContainer.
            filter.setUserCreated(false);
            EventBus.getDefault().post(new FilterEvent.FilterContainerUpdater(new FilterContainer(event.resultList.getFilter())));
        }
    }

    public void onEvent(RefreshContentEvent event) {
        // Every registered fragment reloads on this event, regardless of which screen posted it.
        refreshContent();
    }


    /**
     * EventBus posts NoSubscriberEvent for events nobody receives, and every registered fragment
     * logs it under its own screen name.
     */
    public synchronized void onEvent(NoSubscriberEvent event) {
        // pokud se ve funkci volá event z nezaregistrovaného fragmentu -> ignorujeme
        EventIgnorrer.logNoSubscriber(getScreenName(), event);
    }
}

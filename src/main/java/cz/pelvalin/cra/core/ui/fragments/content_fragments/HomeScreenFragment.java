/*
 * Builds the carousel home screen. Creating the view shows a placeholder and queues a carousel
 * request through ReloginHelper; the poster's handle calls Controller.requestCarousels, and then
 * Controller is asked to send app rating stats. Applying a filter either opens a FilteredFragment,
 * when content is visible, or queues a filter search on this same screen. An app rating reply that
 * carries a config is stored and passed to checkAppRating.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.ContentFragmentEvent;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

/**
 * Fragment with carousels - actually home screen
 */
public class HomeScreenFragment extends ABaseDrawerFragmentCore {

    /**
     * Returned as the screen name by getScreenName.
     */
    public static final String TAG = HomeScreenFragment.class.getSimpleName();

    /**
     * Sets the toolbar title when the fragment becomes active; the flavor check matches the one in
     * refreshContent, so the title follows the loaded content.
     */
    @Override
    public void onResume() {
        super.onResume();
        // flavor check
        if ("_PrimaPlay".equals("_PrimaPlay")) {
            EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_series_and_shows)));
        } else {
            EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_home)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.scroll_fragment, container, false);
        // Content is requested before the view is returned, so every new view of this fragment
        // starts a fresh load.
        refreshContent();
        // Without this, onCreateOptionsMenu below is never called and the filter menu does not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Passes the base-class menuVisible flag on unchanged to the filter menu.
        inflateFilterMenu(menu, inflater, menuVisible);
    }

    @Override
    protected void refreshContent() {
        showPlaceholder();
        // HOME is the default, and the flavor check below switches it to AVOD.
        CarouselContent.Type type = CarouselContent.Type.HOME;
        // flavor check
        if ("_PrimaPlay".equals("_PrimaPlay")) {
            type = CarouselContent.Type.AVOD;
        }
        // The poster is keyed by the CarouselList event class and carries the chosen type plus
        // this fragment's hashCode; handle gets that id as tId and forwards it to
        // requestCarousels, so the reply can be matched to this instance.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                NetEvent.CarouselList.class, type, hashCode()) {
            @Override
            public void handle(Object intent, int tId) {
                Controller.requestCarousels((CarouselContent.Type) intent, tId);
            }
        });
        // The reply's AppRatingConfig tells whether the rating prompt shows (onEvent below).
        Controller.sendAppRatingStats();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    public void onEvent(FilterEvent.OnApply event) {
        // With content on screen, the filtered result opens as a new content fragment; otherwise
        // the search runs here behind the placeholder.
        if (contentVisible) {
            EventBus.getDefault().post(new ContentFragmentEvent(FilteredFragment.newInstanceWithContainer(event.filterContainer)));
        } else {
            showPlaceholder();
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                    NetEvent.SearchedResultList.class, event.filterContainer.toJson()) {
                @Override
                public void handle(Object intent) {
                    Controller.requestFilter((String) intent);
                }
            });
        }
    }

    public void onEvent(NetEvent.AppRatingEvent e) {
        // A reply without a config is ignored, so any earlier appRatingConfig is kept.
        if (e.config != null) {
            appRatingConfig = e.config;
            checkAppRating();
        }
    }

}

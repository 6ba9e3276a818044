/*
 * Shows MOVIES carousels. Each refresh shows a placeholder, posts a reset of all filters and
 * queues a MOVIES carousel request through ReloginHelper, tagged with this fragment's hashCode.
 * Applying a filter stamps the MOVIES section onto the event's filter container and opens a
 * FilteredFragment with it. onResume sets the movies title and onCreateOptionsMenu adds the filter
 * menu.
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
import cz.pelvalin.cra.core.models.prod.ProductSection;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.fragments.FilterDrawerFragment;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

/**
 * Shows items of MOVIES content type
 */
public class MoviesFragment extends ABaseDrawerFragmentCore implements FilterDrawerFragment.FilterDrawer {

    /**
     * Returned as the screen name by getScreenName and used as the tag prefix.
     */
    public static final String TAG = MoviesFragment.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new TitleEvent(getResources().getString(R.string.drawer_movies)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.scroll_fragment, container, false);
        // Loading starts before the view is returned, so each new view triggers a refresh.
        refreshContent();
        // Lets onCreateOptionsMenu run so that the filter menu is added.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflateFilterMenu(menu, inflater, menuVisible);
    }

    @Override
    protected void refreshContent() {
        showPlaceholder();
        // Filters are reset on every refresh, before the new carousel request is queued.
        EventBus.getDefault().post(new FilterEvent.ResetAllFilters());
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                NetEvent.CarouselList.class, CarouselContent.Type.MOVIES, hashCode()) {
            @Override
            public void handle(Object intent, int tId) {
                // The tId passed in is this fragment's hashCode, as given to the Poster above.
                Controller.requestCarousels((CarouselContent.Type) intent, tId);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(FilterEvent.OnApply event) {
        // The event's own container is changed in place, so the section is already set when the
        // FilteredFragment is built from it.
        event.filterContainer.setSection(ProductSection.MOVIES);
        EventBus.getDefault().post(new ContentFragmentEvent(FilteredFragment.newInstanceWithContainer(event.filterContainer)));
    }
}

/*
 * Shows the series section. On view creation it shows a placeholder, resets all filters over the
 * EventBus and registers a ReloginHelper poster that requests SERIES carousels through Controller.
 * The toolbar title is posted again on each resume, and the filter menu's visibility follows the
 * last MenuEvent.Visibilitor received. A filter applied from the drawer is tagged with the SERIES
 * section and posted as a ContentFragmentEvent carrying a new FilteredFragment.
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
import cz.pelvalin.cra.core.events.MenuEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.ProductSection;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.fragments.FilterDrawerFragment;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

/**
 * Series section page showing the series carousels; applying a filter opens the filtered content.
 */
public class SeriesFragment extends ABaseDrawerFragmentCore
        implements FilterDrawerFragment.FilterDrawer {

    public static final String tag = SeriesFragment.class.getSimpleName();

    /**
     * Holds the last visibility from MenuEvent.Visibilitor. It stays false until such an event
     * arrives and is read only when the options menu is built.
     */
    private boolean menuVisible2;

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_series)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scroll_fragment, container, false);

        refreshContent();

        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflateFilterMenu(menu, inflater, this.menuVisible2);
    }

    @Override
    protected void refreshContent() {
        showPlaceholder();
        //Clears filter
        EventBus.getDefault().post(new FilterEvent.ResetAllFilters());

        // The poster carries the event class, the SERIES type and this fragment's hashCode. handle
        // gets the type back as an Object together with the key, and passes both straight to the
        // carousel request.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.CarouselList.class, CarouselContent.Type.SERIES, hashCode()) {
            @Override
            public void handle(Object o, int key) {
                Controller.requestCarousels((CarouselContent.Type) o, key);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return tag;
    }

    public void onEvent(FilterEvent.OnApply event) {
        // Changes the container from the event before handing it to the new fragment, so the
        // filtered page is limited to series.
        event.filterContainer.setSection(ProductSection.SERIES);
        EventBus.getDefault().post(new ContentFragmentEvent(FilteredFragment.newInstanceWithContainer(event.filterContainer)));
    }

    @Override
    public void onEvent(MenuEvent.Visibilitor event) {
        this.menuVisible2 = event.visible;
    }
}

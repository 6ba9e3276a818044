/*
 * Shows the kids carousel screen: creating the view shows a placeholder and queues a KIDS carousel
 * request through ReloginHelper, and onResume sets the kids title. Applying a filter always opens
 * a FilteredFragment built from the chosen container. Menu visibility events update menuVisible,
 * which onCreateOptionsMenu hands to inflateFilterMenu.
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
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.fragments.FilterDrawerFragment;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

/**
 * Fragment apparently for KIDS
 */
public class KidsFragment extends ABaseDrawerFragmentCore implements FilterDrawerFragment.FilterDrawer {

    /**
     * Uses the KidsFragment class name, so this screen reports its own screen name and tag
     * prefix.
     */
    public static final String TAG = KidsFragment.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_kids)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.kids_fragment, container, false);
        // Requested before the view is returned, so every new view reloads the KIDS carousels.
        refreshContent();
        // Needed for onCreateOptionsMenu to run at all.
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
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                NetEvent.CarouselList.class, CarouselContent.Type.KIDS, hashCode()) {
            @Override
            public void handle(Object intent, int tId) {
                Controller.requestCarousels((CarouselContent.Type) intent, tId);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    public void onEvent(FilterEvent.OnApply event) {
        // Unlike the home screen, there is no contentVisible check, so every applied filter goes
        // out as a new content fragment.
        EventBus.getDefault().post(new ContentFragmentEvent(FilteredFragment.newInstanceWithContainer(event.filterContainer)));
    }

    @Override
    public void onEvent(MenuEvent.Visibilitor event) {
        // Only stores the flag; the menu picks it up the next time onCreateOptionsMenu runs.
        menuVisible = event.visible;
    }

}

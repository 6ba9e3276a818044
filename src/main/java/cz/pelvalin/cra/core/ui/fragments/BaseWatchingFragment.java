/*
 * Shows the signed-in user's watchlist as a grid of search results. Each resume posts the screen
 * title. A failed account check then posts a drawer navigation event and stops; otherwise
 * refreshContent shows a placeholder, posts a reset of all filters, and queues a ReloginHelper
 * poster whose handle asks Controller for the watchlist. The reply comes back through
 * onEvent(NetEvent.SearchedResultList). That handler drops results not tied to this fragment's
 * hashCode, then either fills the recycler view with a new adapter or shows the no-data
 * placeholder.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.DrawerCoreFilterLockerEvent;
import cz.pelvalin.cra.core.events.DrawerNavigationEvent;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.ui.adapters.SearchResultsAdapter;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

/**
 * Continue watching fragment.
 */
public class BaseWatchingFragment extends ABaseDrawerFragmentCore implements FilterDrawerFragment.FilterDrawer {
    /**
     * Also returned by getScreenName as this screen's name.
     */
    public static final String TAG = BaseWatchingFragment.class.getSimpleName();

    /**
     * Set by ButterKnife.bind in onCreateView through BaseWatchingFragment_ViewBinding;
     * onConfigurationChanged and onEvent dereference it, so they need the view to exist.
     */
    @BindView(R.id.filtered_products_recycler_view)
    RecyclerViewWithShadow mRecyclerView;

    /**
     * Replaced by a new instance on every non-empty result rather than updated in place.
     */
    private SearchResultsAdapter searchResultsAdapter;

    @Override
    public void onResume() {
        super.onResume();

        // The title is posted before the account check, so it is set even when the drawer is told
        // to navigate away.
        EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_continue_watching)));

        // A logged-out user cannot have a watchlist, so the drawer is asked to navigate elsewhere;
        // refreshContent is then skipped.
        if (!AccountUtils.validateAccount()) {
            EventBus.getDefault().post(new DrawerNavigationEvent(998));
            return;
        }

        refreshContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.continue_watching_fragment, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        // Content is requested both here and in onResume(), so a fresh view fires two watchlist requests.
        refreshContent();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(true));
    }

    @Override
    protected void refreshContent() {
        // The placeholder stays up until onEvent hides it, whichever branch that handler takes.
        showPlaceholder();
        // FilterDrawerFragment handles this event and clears its filters only when its container
        // is non-empty.
        EventBus.getDefault().post(new FilterEvent.ResetAllFilters());
        // The poster carries the expected result class, a null parameter and this fragment's
        // hashCode; onEvent hands the same hashCode to NetEvent.matchesEvent to pick out replies
        // to this request.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SearchedResultList.class, null, hashCode()) {
            @Override
            public void handle(Object parameter, int request) {
                // The request value comes from ReloginHelper and is passed through unchanged so
                // the reply can be matched.
                Controller.requestWatchList(request);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the grid setup that onEvent uses, so the columns follow the new configuration.
        ViewUtils.setupGridLayout(getContext(), mRecyclerView.getRecyclerView(), false);
    }

    @Override
    public void onEvent(NetEvent.SearchedResultList result) {
        // Replies for other hashCodes are ignored, which lets several list fragments share the
        // same result event type.
        if (!NetEvent.matchesEvent(result, hashCode())) return;
        // handleNetEvent runs first and short-circuits the check: if it returns true, or the list
        // or its array is null, or the array has zero length, the else branch runs. For example, a
        // reply whose result array has length 0 ends in hideNoDataPlaceholder(false, false).
        if (!handleNetEvent(result) && result.resultList != null && result.resultList.getResult() != null && result.resultList.getResult().length != 0) {
            searchResultsAdapter = new SearchResultsAdapter(getActivity(), result.resultList.getResult(), false);
            ViewUtils.setupGridLayout(getContext(), mRecyclerView.getRecyclerView(), false);
            mRecyclerView.getRecyclerView().setHasFixedSize(true);
            mRecyclerView.getRecyclerView().setAdapter(searchResultsAdapter);
            setHasOptionsMenu(true);
            hidePlaceholder(true);
        } else {
            hideNoDataPlaceholder(false, false);
        }
    }

}

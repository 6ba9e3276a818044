/*
 * Shows the signed-in user's favorites in a grid and removes one after the user confirms. onResume
 * sets the title, then either posts a drawer navigation event when the account check fails or
 * calls refreshContent. refreshContent shows a placeholder, resets all filters and posts a
 * favorites request through ReloginHelper tagged with this fragment's hashCode. The result arrives
 * in onEvent(NetEvent.SearchedResultList), which builds a new adapter with a click handler that
 * removes the item on the server and in the list.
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
import cz.pelvalin.cra.core.interfaces.IDialog;
import cz.pelvalin.cra.core.interfaces.ISearchResultClick;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.adapters.SearchResultsAdapter;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.FavUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

public class BaseFavoritesFragment
  extends ABaseDrawerFragmentCore
  implements FilterDrawerFragment.FilterDrawer
{
    /**
     * Also returned as the screen name.
     */
    public static final String TAG = BaseFavoritesFragment.class.getSimpleName();

    @BindView(R.id.filtered_products_recycler_view)
    RecyclerViewWithShadow mRecyclerView;

    /**
     * Replaced with a new instance on every successful result.
     */
    private SearchResultsAdapter adapter;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Column count is recomputed after rotation.
        ViewUtils.setupGridLayout(getContext(), mRecyclerView.getRecyclerView(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_fragment, container, false);
        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Posted every time the menu is created, which happens again whenever onEvent calls
        // setHasOptionsMenu.
        EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(true));
    }

    @Override
    public void onEvent(NetEvent.SearchedResultList event) {
        // Ignores results whose tag differs from this fragment's hashCode, the value given to the
        // poster in refreshContent.
        if (!NetEvent.matchesEvent(event, hashCode())) return;
        // A failed, null or empty result goes to the else branch at the end instead.
        if (!handleNetEvent(event) && (event.resultList != null) && (event.resultList.getResult() != null) && (event.resultList.getResult().length != 0)) {
            adapter = new SearchResultsAdapter(getActivity(), event.resultList.getResult(), false);
            ViewUtils.setupGridLayout(getContext(), mRecyclerView.getRecyclerView(), false);
            mRecyclerView.getRecyclerView().setHasFixedSize(true);
            mRecyclerView.getRecyclerView().setAdapter(this.adapter);
            setHasOptionsMenu(true);
            hidePlaceholder(true);
            // Clicking a favorite asks whether to remove it.
            adapter.setSearchResultClickListener(new ISearchResultClick()
            {
                @Override
                public void onSearchResultClick(final ProductInfo productInfo)
                {
                    // Items without an id are ignored, so no dialog opens for them.
                    if ((productInfo == null) || (productInfo.getId() == null) || (productInfo.getId().isEmpty())) {
                        return;
                    }
                    DialogFactory.showConfirmDialog(getActivity(), getString(R.string.alert_message_delete_fav_hint),
                        getString(R.string.button_yes), getString(R.string.button_cancel),
                        new IDialog()
                        {
                            public void onDismiss() {}

                            public void onNegativeClick() {}

                            public void onNeutralClick() {}

                            public void onPositiveClick()
                            {
                                // Removes the item on the server, keyed with this fragment's
                                // hashCode, and drops it from the adapter without waiting for a
                                // reply; removing the last one brings back the no-data
                                // placeholder.
                                FavUtils.removeFavorite(productInfo.getId(), BaseFavoritesFragment.this.hashCode());
                                adapter.removeProduct(productInfo);
                                if (adapter.getItemCount() == 0) {
                                    hidePlaceholder(false);
                                }
                            }
                        });
                }
            });
        } else {
            hideNoDataPlaceholder(false, false);
        }
    }

    @Override
    protected void refreshContent()
    {
        showPlaceholder();
        // Filters are reset before every load, so the list is not narrowed by an earlier screen's
        // filter.
        EventBus.getDefault().post(new FilterEvent.ResetAllFilters());
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SearchedResultList.class, null, hashCode())
        {
            @Override
            public void handle(Object payload, int requestId)
            {
                Controller.requestFavorites(requestId);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_favorites)));
        // An invalid account leads to a drawer navigation event instead of loading favorites.
        if (!AccountUtils.validateAccount()) {
            EventBus.getDefault().post(new DrawerNavigationEvent(998));
        } else {
            refreshContent();
        }
    }
}

/*
 * Runs a product search: a SearchBox takes the query, results fill a lazily paged grid, and typing
 * fetches suggestions. onCreateView binds the views and builds the adapter and load-more hook.
 * onActivityCreated then wires the box, takes the "search_query" argument unless a query is
 * already held, and submits it at once. Each submit clears results and paging state before
 * requestSearchResults asks Controller, through ReloginHelper, for a page at the recycler's
 * offset. Result events append pages and advance that offset, while searchPending keeps the next
 * arriving hint list from opening suggestions.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.messengers.SearchMessenger;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.models.prod.ProductSearchResult;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.adapters.SearchResultsAdapter;
import cz.pelvalin.cra.core.ui.fragments.ABaseBrowserFragment;
import cz.pelvalin.cra.core.ui.listeners.HidingScrollListener;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.BackPressEditText;
import cz.pelvalin.cra.core.ui.views.LazyRecyclerView;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.ui.views.SearchBox;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.utils.SearchUtils;

/**
 * Fragment showing a search box and the search results.
 */
public class SearchFragment extends ABaseBrowserFragment {

    public static final String TAG = SearchFragment.class.getSimpleName();

    @BindView(R.id.search_results_recycler_view)
    RecyclerViewWithShadow mRecyclerView;

    @BindView(R.id.progress)
    RelativeLayout mLazyProgress;

    @BindView(R.id.searchbox)
    SearchBox mSearchBox;

    @BindView(R.id.loading_no_data_layout)
    FrameLayout mLoadingNoDataLayout;

    /**
     * Set by ButterKnife in onCreateView; unbind in onDestroyView nulls the bound view fields,
     * which is why later callbacks check them for null.
     */
    private Unbinder unbinder = null;

    private SearchResultsAdapter adapter;
    /**
     * Last submitted query; it lives on the fragment instance, so setupSearchBox only falls back
     * to the argument when it is null or empty.
     */
    private String query;
    /**
     * True after creation or a submit until the next hint list arrives; that one list is stored
     * but its suggestions are not shown.
     */
    private boolean searchPending;

    /**
     * Get search query from fragments arguments
     * @param descriptionFragment fragment to read the arguments from
     * @return null if getArguments return null or string from getArguments()
     */
    public static String getSearchQuery(SearchFragment descriptionFragment) {
        return (descriptionFragment.getArguments() == null || descriptionFragment.getArguments().get("search_query") == null) ? null : descriptionFragment.getArguments().getString("search_query");
    }

    /**
     * Requests the next page of search results for the current query.
     */
    private void requestSearchResults() {
        // Pages by the recycler's current offset, which result events advance and each submit
        // resets.
        SearchMessenger sm = new SearchMessenger(query, mRecyclerView.getRecyclerView().getOffset());
        // The request is registered with ReloginHelper under the expected result event type and
        // this fragment's hashCode; handle passes the messenger and the opcode it receives on to
        // Controller.requestSearch.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SearchedResultList.class, sm, hashCode()) {
            @Override
            public void handle(Object message, int reloginOpCode) {
                Controller.requestSearch((SearchMessenger) message, reloginOpCode);
            }
        });
    }

    /**
     * Method which set visibility top translation to search box.
     */
    private void showSearchBox() {
        if (mSearchBox != null) {
            // Slides the box back to its resting position, slowing toward the end.
            mSearchBox.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        }
    }

    /**
     * Method which hide search box.
     */
    private void hideSearchBox() {
        if (mSearchBox != null)
            mSearchBox.animate().translationY(-mSearchBox.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Hides the box on one scroll direction and shows it on the other; attached only between
     * onResume and onPause.
     */
    private HidingScrollListener scrollListener = new HidingScrollListener() {

        @Override
        public void onHide() {
            hideSearchBox();
        }

        @Override
        public void onShow() {
            showSearchBox();
        }
    };

    /**
     * Method sets up the search field.
     */
    private void setupSearchBox() {
        // Needs the views bound in onCreateView, so it is called from onActivityCreated.
        assert mSearchBox != null;

        mSearchBox.setPersist(true);
        mSearchBox.initialize();

        mSearchBox.getMaterialMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        mSearchBox.getSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // The IME search action runs only with non-empty text and then consumes the
                // action; otherwise default editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                        !mSearchBox.getSearchText().isEmpty()) {
                    mSearchBox.search(mSearchBox.getSearchText());
                    handled = true;
                }
                return handled;
            }
        });

        mSearchBox.getSearch().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Enter is always consumed; with text it submits straight to the box's listener,
                // and with empty text it does nothing.
                if ((keyCode == android.view.KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(mSearchBox.getSearchText())) {
                        mSearchBox.getListener().onSearchSubmitted(mSearchBox.getSearchText());
                    }
                    return true;
                }
                return false;
            }
        });

        mSearchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Never consumes keys, leaving them to default handling.
                return false;
            }
        });

        mSearchBox.getSearch().setListener(new BackPressEditText.BackPressedListener() {
            @Override
            public void onBackPressed() {
                // Back first collapses an expanded box and drops the keyboard; a further back,
                // with the box collapsed, closes the search.
                if (mSearchBox.isExpanded()) {
                    mSearchBox.collapse();
                    mSearchBox.hideKeyboard();
                } else {
                    closeSearch();
                }
            }
        });

        mSearchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchSubmitted(String values) {
                mSearchBox.hideKeyboard();

                // Marks the submit so the next hint list to arrive is stored without opening
                // suggestions over the results.
                searchPending = true;
                mSearchBox.setLoading(true);

                // Old results are cleared, then query is stored and the recycler's paging state
                // reset, all before requestSearchResults reads query and offset.
                adapter.updateProducts((ProductInfo[]) null);
                mSearchBox.collapse();
                query = values;
                mRecyclerView.getRecyclerView().resetState();

                requestSearchResults();
            }

            @Override
            public void onTextChanged() {
                // Cancels hint requests still in flight under the "searchForHints" tag, so only
                // the latest text can answer; empty text requests no hints.
                Requester.cancelAll("searchForHints");

                if (!mSearchBox.getSearchText().isEmpty()) {
                    // Like page requests, hint requests go through ReloginHelper, keyed by the
                    // hints event type and this fragment's hashCode.
                    ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SearchedHints.class, mSearchBox.getSearchText(), hashCode()) {
                        @Override
                        public void handle(Object query, int reloginOpCode) {
                            Controller.requestHints((String) query, reloginOpCode);
                        }
                    });
                }
            }

            @Override
            public void onProductSelected(ProductSearchResult productSearchResult) {
                // Ignores selections without product info; otherwise empties and collapses the box
                // before opening the product.
                if (productSearchResult != null && productSearchResult.getProductInfo() != null) {
                    mSearchBox.collapse();
                    mSearchBox.clearSearch();
                    BrowserActivity.startWithProductInfo(activity, productSearchResult.getProductInfo());
                }
            }
        });

        Bundle bundle = getArguments();
        // The argument fills query only when none is held, defaulting to empty text when the key
        // is absent.
        if (bundle != null && (query == null || query.isEmpty())) {
            query = bundle.getString("search_query", "");
        }

        mSearchBox.setSearchString(query);
        // Submits through the box's listener on every setup, so a search runs even for an empty
        // query.
        mSearchBox.getListener().onSearchSubmitted(query);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_search, container, false);
        unbinder = ButterKnife.bind(this, layout);

        // The adapter starts without products; searchPending starts true so the first hint list
        // does not open suggestions.
        adapter = new SearchResultsAdapter(activity, null, true);
        searchPending = true;

        ViewUtils.setupGridLayout(activity, mRecyclerView.getRecyclerView(), true);
        mRecyclerView.getRecyclerView().setAdapter(adapter);
        // When the lazy recycler asks for more, shows the paging progress and requests the next
        // page at the current offset.
        mRecyclerView.getRecyclerView().setLazyListener(new LazyRecyclerView.LazyListener() {
            @Override
            public void onLoadMore() {
                mLazyProgress.setVisibility(View.VISIBLE);
                requestSearchResults();
            }
        });
        return layout;
    }


    @Override
    protected void setContentBelowAppBar(boolean belowAppBar, boolean forceNow) {
        // Always passes false for belowAppBar, forwarding only forceNow.
        super.setContentBelowAppBar(false, forceNow);
    }

    @Override
    public void onBrowserReady() {
        // Closes the search when the box is unbound or not attached.
        if (mSearchBox != null) {
            if (!mSearchBox.isAttached()) closeSearch();
        } else {
            closeSearch();
        }
    }

    /**
     * Method close search and update the displayed information.
     */
    public void closeSearch() {
        // Collapses only an expanded box, then always refreshes the browser through updateBrowser.
        if (mSearchBox != null && mSearchBox.isExpanded()) {
            mSearchBox.collapse();
        }

        updateBrowser();
    }

    /**
     * Get query.
     * @return query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Method is called when fragment is finished the creation process.
     * @param savedInstanceState the saved state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupSearchBox();
    }

    /**
     * Called when fragment resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The hide-on-scroll listener is attached here and removed in onPause, so it acts only
        // while resumed.
        if (mRecyclerView != null) mRecyclerView.getRecyclerView().addOnScrollListener(scrollListener);
    }

    /**
     * Called when fragment paused.
     */
    @Override
    public void onPause() {
        if (mRecyclerView != null) mRecyclerView.getRecyclerView().removeOnScrollListener(scrollListener);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid layout for the new configuration.
        ViewUtils.setupGridLayout(activity, mRecyclerView.getRecyclerView(), true);
    }

    /**
     * Handle net event.
     * @param event event to handle
     */
    public void onEvent(NetEvent.SearchedHints event) {
        assert mSearchBox != null;

        // When handleNetEvent reports the event as handled, the hints are not applied.
        if (handleNetEvent(event)) return;

        mSearchBox.setSearchables(SearchUtils.toSearchResults(activity, event.resultList));
        // The searchables are always updated; only the first list after creation or a submit skips
        // showSuggestions, and it clears the flag.
        if (searchPending) {
            searchPending = false;
            return;
        }
        mSearchBox.showSuggestions();
    }

    /**
     * Update UI depends on result list
     * @param event event to handle
     */
    @Override
    public void onEvent(NetEvent.SearchedResultList event) {
        assert mSearchBox != null;
        // Loading is turned off before any outcome, including a handled event.
        mSearchBox.setLoading(false);

        if (handleNetEvent(event)) {
            // A handled event shows the no-data placeholder and hides the paging progress.
            ViewUtils.showNoDataPlaceholder(activity, mLoadingNoDataLayout, false, true, false);
            mLazyProgress.setVisibility(View.GONE);
            return;
        }

        // A non-empty page is appended to the adapter contents, and the offset grows by that
        // page's length.
        if ((event.resultList.getResult() != null) && (event.resultList.getResult().length > 0)) {
            ViewUtils.removeNoDataPlaceholder(mLoadingNoDataLayout);
            adapter.updateProducts(event.resultList.getResult());
            mRecyclerView.getRecyclerView().setOffset(event.resultList.getResult().length);
        } else if ((adapter.getItemCount() - 1) != event.resultList.getTotalSize() || event.resultList.getTotalSize() == 0) {
            adapter.updateProducts((ProductInfo[]) null);
            ViewUtils.showNoDataPlaceholder(activity, mLoadingNoDataLayout, false, true, false);
        }
        // The paging progress is hidden after every unhandled result, whichever branch ran.
        mLazyProgress.setVisibility(View.GONE);
    }
}

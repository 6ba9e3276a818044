/*
 * Shows the products found for one product ID as a list that loads more pages on demand.
 * onCreateView reads the required product_id and title arguments, puts an empty
 * SearchResultsAdapter into the shadowed recycler and calls refreshContent, which shows a
 * placeholder and asks for the first page. requestEpisodes registers a ReloginHelper poster keyed
 * by this fragment's hashCode, and the matching NetEvent.SearchedResultList reaches onEvent.
 * onEvent fills the adapter and stores the page length as the recycler offset. Scrolling to the
 * end repeats the request, and the title reaches the toolbar as a TitleEvent on the EventBus.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.models.messengers.SearchMessenger;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.adapters.SearchResultsAdapter;
import cz.pelvalin.cra.core.ui.fragments.ABaseBrowserFragment;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.LazyRecyclerView;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

public class EpisodesFragment extends ABaseBrowserFragment {

    /**
     * Simple class name, used in the missing-arguments exception message.
     */
    public static final String TAG = EpisodesFragment.class.getSimpleName();

    @BindView(R.id.fakeHeaderLayout)
    LinearLayout mFakeHeaderLayout;
    @BindView(R.id.results_recycler_view)
    RecyclerViewWithShadow mRecyclerView;
    @BindView(R.id.progress)
    RelativeLayout mLazyProgress;
    @BindView(R.id.no_data_layout_2)
    protected LinearLayout mNoDataLayout;

    /**
     * Created empty in onCreateView; onEvent feeds it each page of results.
     */
    private SearchResultsAdapter adapter;
    /**
     * Copied from the arguments in onCreateView, which throws rather than continue if it is null.
     */
    private String productId;
    /**
     * Screen title from the arguments, kept apart from the inherited title used in
     * onActivityCreated; posted as a TitleEvent.
     */
    private String title2;

    /**
     * Set by ButterKnife.bind in onCreateView; stays null if the view was never created, which
     * onDestroy checks.
     */
    private Unbinder unbinder = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View root = inflater.inflate(R.layout.fragment_episodes, container, false);

        // Binding must come before any use of the annotated view fields below.
        unbinder = ButterKnife.bind(this, root);

        // Missing arguments, a missing product_id or a missing title each fail with a
        // RuntimeException instead of showing an empty screen.
        final Bundle b = getArguments();
        if (b == null) {
            throw new RuntimeException(TAG + " has no arguments");
        }

        productId = b.getString("product_id");
        if (productId == null) {
            throw new RuntimeException("Product ID was not loaded!");
        }
        title2 = b.getString("title");
        if (title2 == null) {
            throw new RuntimeException("Title was not loaded!");
        }

        mFakeHeaderLayout.setVisibility(View.VISIBLE);

        // Starts with no products; pages are added as replies arrive in onEvent.
        adapter = new SearchResultsAdapter(activity, null, false);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);

        final LinearLayoutManager layout = new LinearLayoutManager(activity);
        // 0 is LinearLayoutManager.HORIZONTAL.
        layout.setOrientation(0);
        mRecyclerView.getRecyclerView().setLayoutManager(layout);
        mRecyclerView.getRecyclerView().setAdapter(adapter);

        // When the list reaches its end the progress row is shown and the next page is requested;
        // onEvent hides the row again.
        mRecyclerView.getRecyclerView().setLazyListener(new LazyRecyclerView.LazyListener() {

            @Override
            public void onLoadMore() {
                mLazyProgress.setVisibility(View.VISIBLE);

                requestEpisodes();
            }
        });

        // Applies the ViewUtils grid setup, which onConfigurationChanged runs again.
        updateRecyclerLayout();

        // Starts the first request as soon as the view exists.
        refreshContent();

        return root;
    }

    /**
     * Reads product_id straight from the arguments, so it works before any view exists; returns
     * null when there are no arguments or the key is absent or null.
     */
    public static String getProductId(final EpisodesFragment fragment) {
        String retval = null;

        final Bundle bundle = fragment.getArguments();
        if (bundle != null) {

            if (bundle.get("product_id") != null) {
                retval = bundle.getString("product_id");

            } // if(bundle.get("product_id") != null)
        } // if(fragment.getArguments() != null)

        return retval;
    } // getProductId()

    /**
     * Same lookup as getProductId, for the title argument.
     */
    public static String getTitle(final EpisodesFragment fragment) {
        String retval = null;

        final Bundle bundle = fragment.getArguments();
        if (bundle != null) {

            if (bundle.get("title") != null) {
                retval = bundle.getString("title");

            } // if(bundle.get("title") != null)
        } // if(fragment.getArguments() != null)

        return retval;
    } // getTitle()

    /**
     * Passing true removes the placeholder; passing false shows it with flags (false, true,
     * false), the same variant onEvent uses for an empty page.
     */
    protected void setNoDataVisible(final boolean visible) {
        if (visible) {
            ViewUtils.removeNoDataPlaceholder(mNoDataLayout);

        } else {
            ViewUtils.showNoDataPlaceholder(activity, mNoDataLayout, false, true, false);
        }
    } // setNoDataVisible()

    /**
     * Ignores the requested state and always passes false to the base class.
     */
    @Override
    protected void setSearchingState(boolean searching, boolean animated) {
        super.setSearchingState(false, animated);
    }

    /**
     * Returns true and shows the placeholder when the event carries a non-null name; events
     * without a name return false and onEvent treats them as results.
     */
    protected boolean handleNetError(final NetEvent.ANetEvent event) {
        boolean retval = false;

        if(event.name != null) {
            setNoDataVisible(false);

            retval = true;
        }

        return  retval;
    } // handleNetError()

    /**
     * Makes the layout visible and shows the (true, false, false) placeholder variant, which
     * refreshContent uses before the first reply.
     */
    protected void showNoData() {
        mNoDataLayout.setVisibility(View.VISIBLE);
        ViewUtils.showNoDataPlaceholder(activity, mNoDataLayout, true, false, false);
    } // showNoData()

    /**
     * Requests more results across specified product ID.
     */
    public void requestEpisodes() {
        // Pairs the product ID with the recycler's current offset, which onEvent updates after
        // each non-empty page.
        final SearchMessenger messenger = new SearchMessenger(productId, mRecyclerView.getRecyclerView().getOffset());
        // The poster is keyed by the result event class and this fragment's hashCode; handle gets
        // the messenger and id back and issues the search. onEvent accepts only replies that match
        // the same hashCode.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SearchedResultList.class, messenger, hashCode()) {

            @Override
            public void handle(final Object obj, final int id) {
                Controller.requestEpisodeSearch((SearchMessenger)obj, id);
            }
        });
    }

    public void updateRecyclerLayout() {
        ViewUtils.setupGridLayout(activity, mRecyclerView.getRecyclerView(), false);
    }

    @Override
    public void refreshContent() {
        // Placeholder first, so something is on screen until the first reply replaces it.
        showNoData();

        requestEpisodes();
    } // refreshContent()

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Colours the status bar and the toolbar with the detail palette once the activity exists.
        tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ContextCompat.getColor(activity, R.color.detail_status_bar));

        toolbar.setBackgroundColor(getResources().getColor(R.color.detail_toolbar));

        // Set title.
        if (title2 != null) {
            // Posted through title.post, so the TitleEvent goes out on a later pass of the UI
            // queue and not during onActivityCreated itself.
            title.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TitleEvent(title2));
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateRecyclerLayout();
    } // onConfigurationChanged()

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when onCreateView never ran; unbinding releases the four bound views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onEvent(final NetEvent.SearchedResultList resultList) {
        // Replies keyed to another hashCode are ignored.
        if (NetEvent.matchesEvent(resultList, hashCode())) {
            // On the named-event path the placeholder is shown and the progress row hidden, and
            // the adapter is left untouched.
            if (handleNetError(resultList)) {
                setNoDataVisible(false);
                mLazyProgress.setVisibility(View.GONE);
            } else {

                if (resultList.resultList.getResult() != null && resultList.resultList.getResult().length > 0) {
                    ViewUtils.removeNoDataPlaceholder(mNoDataLayout);
                    adapter.updateProducts(resultList.resultList.getResult());
                    // A page of 20 items passes 20 to setOffset; the next requestEpisodes reads
                    // the offset back through getOffset.
                    mRecyclerView.getRecyclerView().setOffset(resultList.resultList.getResult().length);

                } else {

                    // No more results.
                    if (adapter.getItemCount() != resultList.resultList.getTotalSize().intValue() || resultList.resultList.getTotalSize().intValue() == 0) {
                        // Reached when the adapter count differs from totalSize or totalSize is 0.
                        // With 10 items shown of 40, or 0 of 0, the list is cleared and the
                        // placeholder shown; with 40 of 40 this is skipped and the list stays.
                        adapter.updateProducts((ProductInfo[])null);
                        ViewUtils.showNoDataPlaceholder(activity, mNoDataLayout, false, true, false);
                    }
                }

                // Hidden after every reply that reaches this branch, whether or not items arrived.
                mLazyProgress.setVisibility(View.GONE);
            }
        }
    }

} // class

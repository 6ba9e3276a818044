/*
 * Lists the products that match a product filter and loads more pages on demand. Three factories
 * put a carousel, a filter container, or a title with a filter into the arguments.
 * initFromArguments, run from onCreateView, turns whichever is present into the adapter, the
 * current filter, a FilterContainerUpdater and a first request through ReloginHelper. Replies
 * reach onEvent(SearchedResultList), which appends items, may take the filter the reply returns
 * and posts the updater again. Reaching the list end and FilterEvent.OnApply send a
 * FilterMessenger holding the filter as Gson JSON plus the recycler offset, while specialTag
 * decides whether applied or reset filters stay in this fragment.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import cz.pelvalin.cra.App;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.controller.FilterContainer;
import cz.pelvalin.cra.core.events.ContentFragmentEvent;
import cz.pelvalin.cra.core.events.DrawerCoreFilterLockerEvent;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.models.messengers.FilterMessenger;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.adapters.SearchResultsAdapter;
import cz.pelvalin.cra.core.ui.fragments.ABaseBrowserFragment;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.LazyRecyclerView;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

public class FilteredFragment extends ABaseBrowserFragment {

    /**
     * Also returned as the screen name.
     */
    public static final String TAG = FilteredFragment.class.getSimpleName();

    @BindView(R.id.fakeHeaderLayout)
    LinearLayout mFakeHeaderLayout;
    @BindView(R.id.fakeStatusBar)
    View mFakeStatusBar;
    @BindView(R.id.fakeToolbar)
    View mFakeToolbar;
    @BindView(R.id.filtered_products_recycler_view)
    RecyclerViewWithShadow mRecyclerView;
    @BindView(R.id.progress)
    RelativeLayout mProgress;

    private Unbinder unbinder;
    /**
     * Screen title, set by setTitleFromContainer, the title argument or the carousel title, and
     * posted again as a TitleEvent in onResume.
     */
    private String title3;
    private SearchResultsAdapter adapter;
    /**
     * Read from the carousel argument; when it has no filter, its results are shown as they are
     * and no request is sent.
     */
    private CarouselContent carousel;
    /**
     * Current filter, replaced on OnApply and when a reply carries a filter, and sent with each
     * request.
     */
    private MainProductFilter filter;
    /**
     * Posted by postFilterUpdater and rebuilt whenever the filter changes.
     */
    private FilterEvent.FilterContainerUpdater updater;

    /**
     * Reads the carousel argument without needing a view; returns null when there are no arguments
     * or no carousel.
     */
    public static CarouselContent getCarousel(final FilteredFragment fragment) {
        CarouselContent retval = null;

        final Bundle bundle = fragment.getArguments();
        if (bundle != null) {

            if (bundle.get("carousel") != null) {
                retval = (CarouselContent) bundle.get("carousel");
            } // if (bundle.get("carousel") != null)
        } // if
        return retval;
    }

    /**
     * The title is resolved and posted at once, before the fragment is attached, and kept in
     * title3 so onResume can post it again.
     */
    public static FilteredFragment newInstanceWithContainer(final FilterContainer container) {
        final FilteredFragment retval = new FilteredFragment();

        final Bundle bundle = new Bundle();
        bundle.putParcelable("filter_container", container);
        retval.setArguments(bundle);

        retval.setTitleFromContainer(container);
        return retval;
    } // newInstanceWithContainer()

    /**
     * Carousel only; initFromArguments takes the title and filter from it.
     */
    public static FilteredFragment newInstanceWithCarousel(final CarouselContent carousel) {
        final FilteredFragment retval = new FilteredFragment();

        final Bundle bundle = new Bundle();
        bundle.putParcelable("carousel", carousel);
        retval.setArguments(bundle);
        return retval;
    } // newInstanceWithCarousel()

    /**
     * Sets special_tag, so applying filters opens a new fragment and a filter reset keeps this
     * one.
     */
    public static FilteredFragment newInstanceWithTitleAndFilter(final String title,
            final MainProductFilter filter) {
        final FilteredFragment retval = new FilteredFragment();

        final Bundle bundle = new Bundle();
        bundle.putParcelable("filter_data", filter);
        bundle.putString("title", title);
        bundle.putBoolean("special_tag", true);
        retval.setArguments(bundle);

        return retval;
    }

    /**
     * The arguments pick the mode: a carousel key wins, then filter_container before filter_data,
     * and none of these throws. A carousel without a filter sends no request; the other modes each
     * register a poster keyed by this fragment's hashCode.
     */
    private void initFromArguments() {
        setRequestId(activity.hashCode());

        if (getArguments() != null) {
            final Bundle bundle = getArguments();
            if (bundle.containsKey("carousel")) {
                carousel = bundle.getParcelable("carousel");

                if (carousel != null) {
                    // A title set earlier, for example by newInstanceWithContainer, takes
                    // precedence over the carousel title.
                    if (title3 == null) {
                        title3 = carousel.getTitle();
                    }

                    if (carousel.getFilter() == null) {
                        adapter = new SearchResultsAdapter(getActivity(),
                                carousel.getResult(), false);
                    }
                    else {
                        // Keeps a filter already replaced by a reply or by OnApply instead of
                        // going back to the carousel's own.
                        if (filter == null) {
                            filter = carousel.getFilter();
                        }
                        // Carousel filters are marked as not user-created, unlike filters built
                        // from a container.
                        filter.setUserCreated(false);
                        updater = new FilterEvent.FilterContainerUpdater(
                                new FilterContainer(filter));

                        adapter = new SearchResultsAdapter(getActivity(), null, false);
                        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                                NetEvent.SearchedResultList.class, filter, hashCode()) {

                            @Override
                            public void handle(final Object obj, final int id) {
                                Controller.requestProductsByFilter((MainProductFilter)obj, id);
                            }
                        });

                    }
                }
            }
            else {
                if (bundle.containsKey("filter_data")
                        || bundle.containsKey("filter_container")) {
                    setRequestId(activity.hashCode());

                    // specialTag is inherited; when it is set, the home-as-up arrow is turned off.
                    if (bundle.getBoolean("special_tag")) {
                        specialTag = true;
                        EventBus.getDefault().post(new ToolbarEvent.DisplayHomeAsUp(false));
                    }

                    adapter = new SearchResultsAdapter(getActivity(), null, false);
                    // Reset here so the filter always comes from the current arguments, unlike in
                    // the carousel branch.
                    filter = null;
                    // A container argument takes precedence over filter_data; its filter counts as
                    // user-created, and the updater wraps the container itself.
                    if (bundle.containsKey("filter_container")) {
                        FilterContainer container = bundle.getParcelable(
                                "filter_container");
                        if (container != null) {
                            filter = container.toProductFilter();
                            filter.setUserCreated(true);
                        }
                        updater = new FilterEvent.FilterContainerUpdater(container);
                    }
                    else {
                        if (bundle.containsKey("filter_data")) {
                            filter = bundle.getParcelable("filter_data");
                            filter.setUserCreated(false);
                            updater = new FilterEvent.FilterContainerUpdater(
                                    new FilterContainer(filter));
                        }
                    }

                    // A title argument replaces any title set earlier, and the result is posted at
                    // once.
                    if (bundle.getString("title") != null) {
                        title3 = bundle.getString("title");
                    }

                    EventBus.getDefault().post(new TitleEvent(title3));
                    ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                            NetEvent.SearchedResultList.class, filter, hashCode()) {

                        @Override
                        public void handle(final Object obj, final int id) {
                            Controller.requestProductsByFilter((MainProductFilter)obj, id);
                        }
                    });

                }
                else {
                    // With no carousel, filter_data or filter_container there is nothing to show.
                    throw new RuntimeException("FilteredFragment has no data");
                }
            }
        }
    }

    /**
     * Nothing is posted until a mode or a reply has created an updater.
     */
    private void postFilterUpdater() {
        if (updater != null) {
            EventBus.getDefault().post(updater);
        }
    }

    /**
     * Falls back to the navigation_title_filtered_products string when the container is null or
     * has no theme title, then posts the result.
     */
    private void setTitleFromContainer(FilterContainer container) {
        String newTitle = null;

        if (container != null) {
            newTitle = container.getThemeTitle();
        }

        if (newTitle == null) {
            title3 = App.getStringResource(R.string.navigation_title_filtered_products);
        }
        else {
            title3 = newTitle;
        }

        EventBus.getDefault().post(new TitleEvent(title3));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts the title and the updater again each time the fragment resumes.
        EventBus.getDefault().post(new TitleEvent(title3));
        postFilterUpdater();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.filtered_products_fragment,
                container, false);

        unbinder = ButterKnife.bind(this, view);

        // Must run before setAdapter below, because it creates the adapter.
        initFromArguments();

        // The fake header and its colours are used only inside BrowserActivity.
        if (activity instanceof BrowserActivity) {
            mFakeHeaderLayout.setVisibility(View.VISIBLE);
            mFakeStatusBar.setBackgroundColor(ContextCompat.getColor(activity,
                    R.color.detail_toolbar));
            mFakeToolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.detail_toolbar));
        }

        ViewUtils.setupGridLayout(getContext(), mRecyclerView.getRecyclerView(), false);

        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        mRecyclerView.getRecyclerView().setAdapter(adapter);
        // At the list end, sends the current filter as Gson JSON together with the recycler
        // offset; this poster passes no id, unlike the ones in initFromArguments.
        mRecyclerView.getRecyclerView().setLazyListener(new LazyRecyclerView.LazyListener() {

            @Override
            public void onLoadMore() {
                final FilterMessenger filterMessenger = new FilterMessenger(
                        new Gson().toJson(filter), mRecyclerView.getRecyclerView().getOffset());
                mProgress.setVisibility(View.VISIBLE);
                ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                        NetEvent.SearchedResultList.class, filterMessenger) {

                    @Override
                    public void handle(final Object obj) {
                        Controller.requestFilteredProducts((FilterMessenger)obj);
                    }
                });

            }
        });
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menus are inflated only when their items are not already present, which prevents
        // duplicates. The drawer lock event is posted whenever the filter item is absent, even
        // when menuEnabled is false.
        if (menu.findItem(R.id.action_filter) == null) {
            if (menuEnabled) {
                inflater.inflate(R.menu.filter, menu);
            }
            EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(false));
        }

        // The search item also needs the inherited searchBox to be non-null.
        if (searchBox != null && menu.findItem(R.id.action_search) == null) {
            if (menuEnabled) {
                inflater.inflate(R.menu.search, menu);
            }
        }

        // Posted every time the menu is created.
        EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBar(true));
    }

    @Override
    protected void setSearchingState(boolean searching, final boolean animated) {
        // Ignores the argument and always passes true.
        super.setSearchingState(true, animated);
    }

    public MainProductFilter getFilter() {
        return filter;
    }

    public String getTitle() {
        return title3;
    }

    @Override
    protected void refreshContent() {
        // Sends the current filter again, keyed by this fragment's hashCode; does nothing when
        // there is no filter, as for a carousel shown without one.
        if (filter != null) {
            setRequestId(activity.hashCode());
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                    NetEvent.SearchedResultList.class, filter, hashCode()) {

                @Override
                public void handle(final Object obj, final int id) {
                    Controller.requestProductsByFilter((MainProductFilter)obj, id);
                }
            });
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the grid layout again after a configuration change.
        ViewUtils.setupGridLayout(getContext(), mRecyclerView.getRecyclerView(), false);
    }

    /**
     * Clears the list and resets the recycler state before anything else.
     */
    public void onEvent(final FilterEvent.OnApply event) {
        if (adapter != null) {
            mRecyclerView.getRecyclerView().resetState();
            adapter.updateProducts((ProductInfo[])null);
        }
        // With specialTag, the filter opens in a new fragment built from the container through
        // ContentFragmentEvent; otherwise this fragment takes it over.
        if (specialTag) {
            EventBus.getDefault().post(
                    new ContentFragmentEvent(newInstanceWithContainer(event.filterContainer)));
        }
        else {
            setTitleFromContainer(event.filterContainer);
            setRequestId(activity.hashCode());

            // The applied filter is marked user-created and sent with the offset read after
            // resetState.
            filter = event.filterContainer.toProductFilter();
            filter.setUserCreated(true);
            final FilterMessenger msg = new FilterMessenger(new Gson().toJson(filter),
                    mRecyclerView.getRecyclerView().getOffset());

            mProgress.setVisibility(View.VISIBLE);

            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                    NetEvent.SearchedResultList.class, msg) {

                @Override
                public void handle(final Object obj) {
                    Controller.requestFilteredProducts((FilterMessenger)obj);
                }
            });

        }
    }

    /**
     * Without specialTag, a reset leaves the screen with a back press; with it, the current
     * updater is posted again and the filter stays.
     */
    public void onEvent(final FilterEvent.OnResetAllFilters event) {
        if (!specialTag) {
            getActivity().onBackPressed();
        }
        else {
            postFilterUpdater();
        }
    }

    @Override
    public void onEvent(final NetEvent.SearchedResultList resultList) {
        // Accepts only replies keyed by this fragment's hashCode.
        if (NetEvent.matchesEvent(resultList, hashCode())) {
            // When the inherited handleNetEvent returns true, or an empty page arrives while
            // nothing is listed, loading ends with setLoadingState(false, ...) and the progress
            // view is hidden.
            if (handleNetEvent(resultList) || (resultList.resultList.getResult().length == 0 && adapter.getItemCount() == 0)) {
                setLoadingState(false, true, activity.hashCode());
                mProgress.setVisibility(View.GONE);
            } else {

                if (resultList.resultList.getResult().length > 0) {
                    setLoadingState(true, true, activity.hashCode());
                    adapter.updateProducts(resultList.resultList.getResult());
                    mRecyclerView.getRecyclerView().setOffset(resultList.resultList.getResult().length);

                    // A filter in the reply replaces the current one but keeps the old
                    // user-created flag, so a filter the user applied stays user-created after the
                    // server returns it. The updater then wraps the returned filter and is posted.
                    if (resultList.resultList.getFilter() != null) {
                        boolean isUserCreated = filter.isUserCreated();
                        filter = resultList.resultList.getFilter();
                        filter.setUserCreated(isUserCreated);
                        updater = new FilterEvent.FilterContainerUpdater(
                                new FilterContainer(resultList.resultList.getFilter()));
                        postFilterUpdater();
                    }

                } else {

                    // No more results.
                    if (adapter.getItemCount() == 0) {
                        adapter.updateProducts((ProductInfo[])null);
                        setLoadingState(false, true, activity.hashCode());
                    }

                }

                // Reached for every matching reply that the first branch does not take.
                mProgress.setVisibility(View.GONE);
            }
        }
    }

} // class

/*
 * Shows one titled horizontal carousel of products in a RecyclerView driven by CarouselAdapter.
 * newInstance packs the carousel, an optional product category and an open-new-activity flag into
 * the arguments. onCreateView reads them, appends the category to the carousel's filter, works out
 * whether more items exist and builds the adapter. Only FILTER carousels keep a clickable title
 * with an arrow, and a title click asks the adapter to open the filtered content. setContent later
 * swaps the adapter's products, and onDestroyView releases the ButterKnife bindings.
 */
package cz.pelvalin.cra.core.ui.fragments.parts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.CarouselType;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.adapters.CarouselAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Fragment representing a titled horizontal carousel of {@link ProductInfo products}. For filter
 * carousels a click on the title opens the filtered content.
 *
 * @see CarouselContent
 * @see CarouselAdapter
 */
public class CarouselFragment extends Fragment {

    public static final String tag = CarouselFragment.class.getSimpleName();

    private CarouselContent carousel;

    @BindView(R.id.carousel_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.carousel_title_top)
    TextView mTitle;

    @BindView(R.id.carousel_title)
    View mCarouselTitleLayout;

    @BindView(R.id.carousel_title_right_arrow)
    View mTitleArrowView;

    private CarouselAdapter adapter;

    private Unbinder unbinder = null;

    /**
     * Copied from the arguments when the key is present and false otherwise, then handed to the
     * adapter.
     */
    private boolean openInNewActivity;

    /**
     * True only for FILTER carousels that returned fewer items than the reported total size.
     */
    private boolean hasMoreItems;


    /**
     * The category is stored by its ordinal and only when it is non-null, so onCreateView checks
     * for the key's presence.
     */
    public static CarouselFragment newInstance(CarouselContent content, ProductCategory category,
                                               boolean openNewActivity) {
        CarouselFragment fragment = new CarouselFragment();
        Bundle args = new Bundle();
        args.putParcelable("carousel", content);
        if (category != null) {
            args.putInt("product_category", category.ordinal());
        }
        args.putBoolean("open_new_activity", openNewActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.card_carousel, container, false);
        unbinder = ButterKnife.bind(this, root);

        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new RuntimeException("No bundle");
        }

        carousel = bundle.getParcelable("carousel");
        if (carousel == null) {
            throw new RuntimeException("CarouselContent is null");
        }

        // The category is appended to the filter's categories: a filter with [A] and argument B
        // becomes [A, B], and a filter with no categories gets just [B]. Removing the key
        // afterwards stops a later onCreateView on the same arguments from appending it again.
        if (bundle.containsKey("product_category") && carousel.getFilter() != null) {
            if (carousel.getFilter().getProductCategories() == null) {
                carousel.getFilter().setProductCategories(
                        new ProductCategory[]{ProductCategory.values()[bundle.getInt("product_category")]});
            } else {
                ProductCategory[] productCategories = Arrays.copyOf(
                        carousel.getFilter().getProductCategories(), carousel.getFilter().getProductCategories().length + 1);
                productCategories[productCategories.length - 1] = ProductCategory.values()[bundle.getInt("product_category")];
                carousel.getFilter().setProductCategories(productCategories);
            }
            bundle.remove("product_category");
        }

        if (bundle.containsKey("open_new_activity")) {
            openInNewActivity = bundle.getBoolean("open_new_activity");
        }

        // Non-filter carousels hide the arrow and make the title unclickable, so
        // onCarouselTitleClick fires only for FILTER carousels.
        if (carousel.getType() != CarouselType.FILTER) {
            mTitleArrowView.setVisibility(View.GONE);
            mCarouselTitleLayout.setClickable(false);
        }
        mTitle.setText(carousel.getTitle());

        ProductInfo[] items = carousel.getResult();

        // For example, a FILTER carousel with 10 results and a total size of 25 sets hasMoreItems.
        // Results of 25 out of 25, a null total or a non-filter type clear it.
        if (carousel.getResult() != null && carousel.getTotalSize() != null &&
                carousel.getType().equals(CarouselType.FILTER) &&
                carousel.getResult().length < carousel.getTotalSize()) {
            hasMoreItems = true;
        } else {
            hasMoreItems = false;
        }

        // A null result becomes an empty array, so the adapter always gets a non-null product
        // list.
        adapter = new CarouselAdapter(this, items == null ? new ProductInfo[0] : items,
                carousel, openInNewActivity, hasMoreItems);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        return root;
    }

    @OnClick(R.id.carousel_title)
    void onCarouselTitleClick() {
        // The null check covers a click that arrives before onCreateView has built the adapter.
        if (adapter != null) {
            adapter.openFilteredContent();
        }
    }

    /**
     * Valid only after onCreateView. The new result goes to the adapter as it is, without the
     * null-to-empty replacement done at creation.
     */
    public void setContent(CarouselContent carousel) {
        if (adapter == null) {
            throw new RuntimeException("Carousel adapter is null");
        }
        this.carousel = carousel;
        adapter.updateProducts(carousel.getResult());
    }

    /**
     * The field is looked up by the name "mChildFragmentManager". A Fragment class without that field makes this throw
     * instead of failing silently.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private field "mChildFragmentManager" via reflection
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

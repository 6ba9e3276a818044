/*
 * Shows a carousel's promo banners in an auto-cycling slider and sends a banner tap either to a
 * custom tab or to the browser activity. newInstance stores the carousel and a flag in the
 * arguments. onCreateView reads them back, configures the slider and builds one SliderViewWithText
 * per result item through showContent. onStart and onStop start or stop cycling based on the
 * stored carousel's result count, and onDestroyView releases the ButterKnife bindings.
 */
package cz.pelvalin.cra.core.ui.fragments.parts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.SliderViewWithText;
import cz.pelvalin.cra.core.utils.NetworkUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

/**
 * Fragment representing promo banners.
 * Shows {@link CarouselContent#getResult() result} banners in a slider and on slider click opens
 * the promo url or the product in the browser activity.
 *
 * @see ProductInfo
 */

public class BannerCarouselFragment extends Fragment implements BaseSliderView.OnSliderClickListener {

    /**
     * Set from the arguments in onCreateView and replaced by showContent. onStart reads its
     * result, so onCreateView must have run first.
     */
    private CarouselContent carousel;
    private Unbinder unbinder = null;

    @BindView(R.id.slider)
    SliderLayout mSliderLayout;

    @BindView(R.id.custom_indicator)
    PagerIndicator mPagerIndicator;


    public static final String tag = BannerCarouselFragment.class.getSimpleName();


    /**
     * isThereOtherBanner is stored under the key "first-item-asfd9iy". When it is false, the pager
     * indicator gets extra top padding.
     */
    public static BannerCarouselFragment newInstance(CarouselContent carousel, boolean isThereOtherBanner) {
        BannerCarouselFragment fragment = new BannerCarouselFragment();
        Bundle args = new Bundle();
        args.putParcelable("carousel", carousel);
        args.putBoolean("first-item-asfd9iy", isThereOtherBanner);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.big_carousel, container, false);
        unbinder = ButterKnife.bind(this, root);

        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new RuntimeException("No bundle");
        }

        this.carousel = bundle.getParcelable("carousel");
        // A missing flag defaults to true, which leaves the indicator padding unchanged.
        boolean isThereOtherBanner = bundle.getBoolean("first-item-asfd9iy", true);

        if (carousel == null) {
            throw new RuntimeException("CarouselContent is null");
        }

        // Slider settings are applied before showContent adds any sliders. The slide interval
        // comes from the banner_slide_time_ms resource.
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSliderLayout.setCustomIndicator(mPagerIndicator);
        mSliderLayout.setDuration(getResources().getInteger(R.integer.banner_slide_time_ms));

        // A null result leaves the slider empty instead of failing in showContent's loop.
        if (carousel.getResult() != null) {
            showContent(carousel);
        }

        if (!isThereOtherBanner) {
            mPagerIndicator.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_4), 0, 0);
        }

        return root;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The cast holds because showContent adds only SliderViewWithText instances that have this
        // fragment as their click listener.
        SliderViewWithText ll = (SliderViewWithText) slider;
        ProductInfo productInfo = ll.getProductInfo();
        if (productInfo == null) {
            Log.d(tag, "Unable to open promo banner");
            return;
        }
        String url = productInfo.getPromoUrl();
        // A promotion opens its url in a custom tab, but only when there is a context and the
        // promo url is not null or empty; otherwise the tap does nothing. Any other category opens
        // the product in BrowserActivity.
        if (productInfo.getProductCategory() == ProductCategory.PROMOTION) {
            if (getContext() != null) {
                if (url != null && !url.isEmpty()) {
                    // A relative url loses one leading slash and gets the web base prefix,
                    // e.g. "/offers" becomes PrefUtils.getBaseWebUri() + "offers".
                    if (url.startsWith("/")) {
                        url = url.substring(1);
                    }
                    // A url that already starts with "http" opens unchanged.
                    if (!url.startsWith("http")) {
                        url = PrefUtils.getBaseWebUri() + url;
                        NetworkUtils.openCustomTab(getContext(), url);
                    } else {
                        NetworkUtils.openCustomTab(getContext(), url);
                    }
                }
            }

        } else {
            BrowserActivity.startWithProductInfo(getActivity(), productInfo);
        }
    }

    /**
     * Needs the bound slider, so call it only after onCreateView and before onDestroyView. It
     * clears the existing sliders and adds one per product, so a null result throws in the loop.
     */
    public void showContent(CarouselContent carousel) {
        if (mSliderLayout == null) {
            throw new RuntimeException("SliderLayout is null");
        }
        this.carousel = carousel;

        mSliderLayout.removeAllSliders();
        for (ProductInfo category : carousel.getResult()) {
            SliderViewWithText view = new SliderViewWithText(getActivity(), category, this);
            mSliderLayout.addSlider(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Zero, one or a null result takes the same slider call as onStop(). Only two or more banners
        // take the other branch.
        if (carousel.getResult() != null && carousel.getResult().length > 1) {
            mSliderLayout.startAutoCycle();
        } else {
            mSliderLayout.stopAutoCycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cycling stops whenever the fragment leaves the started state, so it runs only while the
        // fragment is visible.
        mSliderLayout.stopAutoCycle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

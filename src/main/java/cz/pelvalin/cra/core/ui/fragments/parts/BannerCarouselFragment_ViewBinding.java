/*
 * Binds BannerCarouselFragment's slider and pager indicator fields to views in the inflated
 * layout, and clears them again on unbind. Both lookups are required, so a layout missing either
 * id fails at bind time. unbind drops the target before clearing the fields, so a second call
 * throws IllegalStateException.
 */
package cz.pelvalin.cra.core.ui.fragments.parts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;

import cz.pelvalin.cra.core.R;

public class BannerCarouselFragment_ViewBinding implements Unbinder {
  private BannerCarouselFragment target;

  @UiThread
  public BannerCarouselFragment_ViewBinding(BannerCarouselFragment target, View source) {
    this.target = target;

    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSliderLayout'", SliderLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerCarouselFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSliderLayout = null;
    target.mPagerIndicator = null;
  }
}

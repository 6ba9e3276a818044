/*
 * Binds CarouselFragment's title text, recycler view, arrow and title layout to views in the
 * inflated layout, and sends title-layout clicks to onCarouselTitleClick. Every lookup is
 * required, so a missing id fails at bind time. unbind clears all four fields, detaches the
 * listener, and throws IllegalStateException if called again.
 */
package cz.pelvalin.cra.core.ui.fragments.parts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class CarouselFragment_ViewBinding implements Unbinder {
  private CarouselFragment target;

  /**
   * Kept apart from the target's field so unbind can still remove the click listener after the
   * target reference and its fields are cleared.
   */
  private View titleView;

  @UiThread
  public CarouselFragment_ViewBinding(final CarouselFragment target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.carousel_title_top, "field 'mTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.carousel_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleArrowView = Utils.findRequiredView(source, R.id.carousel_title_right_arrow, "field 'mTitleArrowView'");
    view = Utils.findRequiredView(source, R.id.carousel_title, "field 'mCarouselTitleLayout' and method 'onCarouselTitleClick'");
    target.mCarouselTitleLayout = view;
    titleView = view;
    // ButterKnife's debouncing listener drops further clicks until the re-enable that it posts
    // after the first click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCarouselTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarouselFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRecyclerView = null;
    target.mTitleArrowView = null;
    target.mCarouselTitleLayout = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}

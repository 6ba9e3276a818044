/*
 * Connects FilteredFragment's five annotated view fields to the inflated layout and releases them
 * again. The header, recycler and progress are looked up as required views of their declared
 * types, while the fake status bar and toolbar are found as plain Views. unbind sets all five
 * fields back to null.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;

public class FilteredFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws IllegalStateException.
   */
  private FilteredFragment target;

  @UiThread
  public FilteredFragment_ViewBinding(FilteredFragment target, View source) {
    this.target = target;

    target.mFakeHeaderLayout = Utils.findRequiredViewAsType(source, R.id.fakeHeaderLayout, "field 'mFakeHeaderLayout'", LinearLayout.class);
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fakeStatusBar, "field 'mFakeStatusBar'");
    target.mFakeToolbar = Utils.findRequiredView(source, R.id.fakeToolbar, "field 'mFakeToolbar'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.filtered_products_recycler_view, "field 'mRecyclerView'", RecyclerViewWithShadow.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilteredFragment target = this.target;
    // Guards against unbinding twice, which would otherwise null the fields of an instance already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeHeaderLayout = null;
    target.mFakeStatusBar = null;
    target.mFakeToolbar = null;
    target.mRecyclerView = null;
    target.mProgress = null;
  }
}

/*
 * Binds SearchFragment's four view fields by id from the source view; findRequiredViewAsType
 * throws when a view is missing or has the wrong type, naming the field in its message. unbind
 * nulls those same fields and clears target, so a second call throws IllegalStateException.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.ui.views.SearchBox;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type, so the layout and the field types must
    // agree.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_results_recycler_view, "field 'mRecyclerView'", RecyclerViewWithShadow.class);
    target.mLazyProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mLazyProgress'", RelativeLayout.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'mSearchBox'", SearchBox.class);
    target.mLoadingNoDataLayout = Utils.findRequiredViewAsType(source, R.id.loading_no_data_layout, "field 'mLoadingNoDataLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail fast.
    this.target = null;

    target.mRecyclerView = null;
    target.mLazyProgress = null;
    target.mSearchBox = null;
    target.mLoadingNoDataLayout = null;
  }
}

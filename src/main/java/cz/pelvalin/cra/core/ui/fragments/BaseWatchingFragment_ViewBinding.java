/*
 * Binds BaseWatchingFragment's recycler view from an inflated layout. The constructor looks it up
 * by id, failing if it is absent or of another type. unbind drops the reference again, and a
 * second unbind call throws.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;

public class BaseWatchingFragment_ViewBinding implements Unbinder {
  private BaseWatchingFragment target;

  @UiThread
  public BaseWatchingFragment_ViewBinding(BaseWatchingFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.filtered_products_recycler_view, "field 'mRecyclerView'", RecyclerViewWithShadow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWatchingFragment target = this.target;
    // The target is nulled right after this check, so any later unbind call reaches the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

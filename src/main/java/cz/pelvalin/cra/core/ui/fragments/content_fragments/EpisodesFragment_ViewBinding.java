/*
 * Connects EpisodesFragment's four annotated view fields to their views in the inflated layout and
 * disconnects them again. The constructor looks each ID up in the root as a required view of the
 * stated type and writes it into the fragment's package-visible fields. unbind sets the fields
 * back to null.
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

public class EpisodesFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private EpisodesFragment target;

  @UiThread
  public EpisodesFragment_ViewBinding(EpisodesFragment target, View source) {
    this.target = target;

    target.mFakeHeaderLayout = Utils.findRequiredViewAsType(source, R.id.fakeHeaderLayout, "field 'mFakeHeaderLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.results_recycler_view, "field 'mRecyclerView'", RecyclerViewWithShadow.class);
    target.mLazyProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mLazyProgress'", RelativeLayout.class);
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout_2, "field 'mNoDataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EpisodesFragment target = this.target;
    // A second unbind throws IllegalStateException instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeHeaderLayout = null;
    target.mRecyclerView = null;
    target.mLazyProgress = null;
    target.mNoDataLayout = null;
  }
}

/*
 * ButterKnife binding for MainActivityCoreWithDrawer. After the superclass binding, the
 * constructor fills the container, shadow and placeholder fields from the source view and throws
 * if any required view is missing. unbind clears those fields before the superclass ones. Because
 * target is nulled on the first call, a second unbind throws IllegalStateException.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class MainActivityCoreWithDrawer_ViewBinding extends ABaseActivityCore_ViewBinding {
  private MainActivityCoreWithDrawer target;

  @UiThread
  public MainActivityCoreWithDrawer_ViewBinding(MainActivityCoreWithDrawer target, View source) {
    super(target, source);

    this.target = target;

    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mDropBigShadow = Utils.findRequiredView(source, R.id.drop_big_shadow, "field 'mDropBigShadow'");
    target.mLoadingNoDataLayout = Utils.findRequiredViewAsType(source, R.id.loading_no_data_layout, "field 'mLoadingNoDataLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MainActivityCoreWithDrawer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mDropBigShadow = null;
    target.mLoadingNoDataLayout = null;

    super.unbind();
  }
}

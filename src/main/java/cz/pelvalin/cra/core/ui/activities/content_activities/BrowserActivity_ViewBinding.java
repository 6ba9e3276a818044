/*
 * Assigns BrowserActivity's three bound view fields from views found by id in the source view at
 * construction. unbind nulls those fields before handing over to the base binding's unbind.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore_ViewBinding;

public class BrowserActivity_ViewBinding extends ABaseActivityCore_ViewBinding {
  private BrowserActivity target;

  @UiThread
  public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
    super(target, source);

    this.target = target;

    // ButterKnife's required lookups fail at bind time if the layout lacks any of these ids.
    target.mDropBigShadow = Utils.findRequiredView(source, R.id.drop_big_shadow, "field 'mDropBigShadow'");
    target.mLoadingNoDataLayout = Utils.findRequiredViewAsType(source, R.id.loading_no_data_layout, "field 'mLoadingNoDataLayout'", FrameLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BrowserActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDropBigShadow = null;
    target.mLoadingNoDataLayout = null;
    target.mContainer = null;

    super.unbind();
  }
}

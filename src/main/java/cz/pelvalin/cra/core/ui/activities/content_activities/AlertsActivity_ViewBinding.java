/*
 * Binds the four views that AlertsActivity marks with `@BindView`. The constructor throws if any
 * of them is missing from `source` or has the wrong type. `unbind` nulls those fields and then
 * lets the base binding clear its own.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore_ViewBinding;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;

public class AlertsActivity_ViewBinding extends ABaseActivityCore_ViewBinding {
  private AlertsActivity activity;

  @UiThread
  public AlertsActivity_ViewBinding(AlertsActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    activity.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    activity.mDropBigShadow = Utils.findRequiredView(source, R.id.drop_big_shadow, "field 'mDropBigShadow'");
    activity.mLoadingNoDataLayout = Utils.findRequiredViewAsType(source, R.id.loading_no_data_layout, "field 'mLoadingNoDataLayout'", RelativeLayout.class);
    activity.mAlertsList = Utils.findRequiredViewAsType(source, R.id.alerts_list, "field 'mAlertsList'", RecyclerViewWithShadow.class);
  }

  @Override
  public void unbind() {
    AlertsActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mContainer = null;
    target.mDropBigShadow = null;
    target.mLoadingNoDataLayout = null;
    target.mAlertsList = null;

    super.unbind();
  }
}

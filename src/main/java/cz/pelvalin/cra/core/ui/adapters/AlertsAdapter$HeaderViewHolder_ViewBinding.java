/*
 * Binds the single header text view of an alert-list header row from its item view and clears it
 * on unbind, which may happen only once.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class AlertsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private AlertsAdapter.HeaderViewHolder target;

  @UiThread
  public AlertsAdapter$HeaderViewHolder_ViewBinding(AlertsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // The id must exist in the header layout and be a TextView, or the lookup throws.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.alert_item_header_title, "field 'headerText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertsAdapter.HeaderViewHolder target = this.target;
    // Guards against a second unbind once the holder reference has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
  }
}

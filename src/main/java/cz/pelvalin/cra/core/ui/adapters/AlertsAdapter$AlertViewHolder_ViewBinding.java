/*
 * Fills the seven view fields of an alert row holder from its item view and nulls them again on
 * unbind. Unbind may run only once, because the stored holder is cleared on the first call.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class AlertsAdapter$AlertViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private AlertsAdapter.AlertViewHolder target;

  @UiThread
  public AlertsAdapter$AlertViewHolder_ViewBinding(AlertsAdapter.AlertViewHolder target,
      View source) {
    this.target = target;

    target.alertImage = Utils.findRequiredViewAsType(source, R.id.alert_image, "field 'alertImage'", ImageView.class);
    target.alertLogo = Utils.findRequiredViewAsType(source, R.id.alert_logo, "field 'alertLogo'", ImageView.class);
    target.alertLogoText = Utils.findRequiredViewAsType(source, R.id.alert_logo_text, "field 'alertLogoText'", TextView.class);
    target.alertTime = Utils.findRequiredViewAsType(source, R.id.alert_time, "field 'alertTime'", TextView.class);
    target.alertTitle = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'alertTitle'", TextView.class);
    // The layout id is alert_subtitle while the field is alertDescription. Renaming either one
    // must keep this pairing.
    target.alertDescription = Utils.findRequiredViewAsType(source, R.id.alert_subtitle, "field 'alertDescription'", TextView.class);
    // alertCard must be a CardView, because the holder attaches its click listener to it right
    // after binding.
    target.alertCard = Utils.findRequiredViewAsType(source, R.id.alert_card, "field 'alertCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertsAdapter.AlertViewHolder target = this.target;
    // Fails fast on a second call instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertImage = null;
    target.alertLogo = null;
    target.alertLogoText = null;
    target.alertTime = null;
    target.alertTitle = null;
    target.alertDescription = null;
    target.alertCard = null;
  }
}

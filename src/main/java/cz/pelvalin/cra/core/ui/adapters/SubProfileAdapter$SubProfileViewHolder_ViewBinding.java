/*
 * Fills a SubProfileViewHolder's nickname, radio button and divider fields by looking up their ids
 * in the source view. ButterKnife's Utils fails on a missing view or one of the wrong type. unbind
 * clears those fields and the stored target, so a second unbind throws; rootView is left
 * untouched.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class SubProfileAdapter$SubProfileViewHolder_ViewBinding implements Unbinder {
  private SubProfileAdapter.SubProfileViewHolder target;

  @UiThread
  public SubProfileAdapter$SubProfileViewHolder_ViewBinding(SubProfileAdapter.SubProfileViewHolder target,
      View source) {
    this.target = target;

    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName_textView, "field 'nickName'", TextView.class);
    target.activeRadioButton = Utils.findRequiredViewAsType(source, R.id.subProfile_radioButton, "field 'activeRadioButton'", RadioButton.class);
    target.divider = Utils.findRequiredView(source, R.id.subProfile_divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SubProfileAdapter.SubProfileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickName = null;
    target.activeRadioButton = null;
    target.divider = null;
  }
}

/*
 * Assigns LoginActivity's toolbar and top description fields from required views at construction.
 * unbind clears them before the base login binding's unbind.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class LoginActivity_ViewBinding extends ABaseLoginActivity_ViewBinding {

  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTopDescription = Utils.findRequiredView(source, R.id.login_top_description, "field 'mTopDescription'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled on the first unbind, so calling unbind twice throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.mTopDescription = null;

    super.unbind();
  }
}

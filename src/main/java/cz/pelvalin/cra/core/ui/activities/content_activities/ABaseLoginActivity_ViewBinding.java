/*
 * Connects ABaseLoginActivity to its layout. The constructor finds each required view in the
 * source view, stores it in the activity's fields, and attaches click listeners that forward to
 * the activity's handlers. It keeps the clickable views so that unbind can detach them. unbind
 * clears the fields and listeners, then the parent's bindings; it may run only once, since a
 * second call finds target null and throws IllegalStateException.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore_ViewBinding;

public class ABaseLoginActivity_ViewBinding extends ABaseActivityCore_ViewBinding {
	/**
	 * Bound activity; null after unbind, which is how a repeated unbind is detected.
	 */
	private ABaseLoginActivity target;

	/**
	 * Views holding listeners, kept only so that unbind can remove them.
	 */
	private View loginButtonView;
	private View passwordView;
	private View registerView;
	private View twitterButtonView;
	private View googleButtonView;
	private View facebookButtonView;

	@UiThread
	public ABaseLoginActivity_ViewBinding(final ABaseLoginActivity target, View source) {
		// Parent bindings are made first, so the base activity's views are bound before these.
		super(target, source);

		this.target = target;

		View view;
		// findRequiredView fails when the id is absent from the layout; the description string
		// names the field or method in that error.
		target.mLoginUsername = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'mLoginUsername'", EditText.class);
		target.mLoginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mLoginPassword'", EditText.class);
		// The login button is looked up once and serves the field, the click handler and the
		// long-click handler.
		view = Utils.findRequiredView(source, R.id.settings_login_btn, "field 'mLoginBtn', method 'onLoginClick', and method 'onLoginLongClick'");
		target.mLoginBtn = Utils.castView(view, R.id.settings_login_btn, "field 'mLoginBtn'", Button.class);
		loginButtonView = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so one tap makes one call to
		// onLoginClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onLoginClick();
			}
		});
		// The handler's result is passed through, so returning false leaves the long press
		// unconsumed.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return target.onLoginLongClick();
			}
		});
		target.mLoginLayout = Utils.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout'");
		view = Utils.findRequiredView(source, R.id.settings_password, "field 'mPassword' and method 'onPasswordClick'");
		target.mPassword = Utils.castView(view, R.id.settings_password, "field 'mPassword'", TextView.class);
		passwordView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPasswordClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.settings_register, "field 'mRegister' and method 'onRegisterClick'");
		target.mRegister = Utils.castView(view, R.id.settings_register, "field 'mRegister'", TextView.class);
		registerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onRegisterClick();
			}
		});
		target.mLoginProgress = Utils.findRequiredViewAsType(source, R.id.loginProgress, "field 'mLoginProgress'", RelativeLayout.class);
		// The social buttons bind only methods, not fields, but they must still exist in the
		// layout.
		view = Utils.findRequiredView(source, R.id.facebook_button, "method 'onFacebookClick'");
		facebookButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFacebookClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.google_button, "method 'onGoogleClick'");
		googleButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onGoogleClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.twitter_button, "method 'onTwitterClick'");
		twitterButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTwitterClick();
			}
		});
	}

	@Override
	public void unbind() {
		ABaseLoginActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLoginUsername = null;
		target.mLoginPassword = null;
		target.mLoginBtn = null;
		target.mLoginLayout = null;
		target.mPassword = null;
		target.mRegister = null;
		target.mLoginProgress = null;

		// Listeners are removed so the views no longer hold the activity through them.
		loginButtonView.setOnClickListener(null);
		loginButtonView.setOnLongClickListener(null);
		loginButtonView = null;
		passwordView.setOnClickListener(null);
		passwordView = null;
		registerView.setOnClickListener(null);
		registerView = null;
		facebookButtonView.setOnClickListener(null);
		facebookButtonView = null;
		googleButtonView.setOnClickListener(null);
		googleButtonView = null;
		twitterButtonView.setOnClickListener(null);
		twitterButtonView = null;

		// Parent bindings are released last, the reverse of the constructor order.
		super.unbind();
	}
}

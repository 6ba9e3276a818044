/*
 * Drives a login screen. A username/password or social OAuth sign-in starts a login, then EventBus
 * handlers run as a chain: each success stores its data and queues the next request through
 * ReloginHelper (user profile, init config, device slots, then sub-profiles when enabled). Error
 * replies log out, hide progress and show a snackbar. Subclasses supply the OAuth redirect URI,
 * the scopes, and what happens once onReady fires. The activity is registered on EventBus from
 * onStart until onPause, and an OAuth code posted sticky while the browser is in front is taken up
 * on resume.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.OAuthCodeEvent;
import cz.pelvalin.cra.core.managers.OAuthManager;
import cz.pelvalin.cra.core.models.Catalogue;
import cz.pelvalin.cra.core.models.InfoMessage;
import cz.pelvalin.cra.core.models.Language;
import cz.pelvalin.cra.core.models.SocialProvider;
import cz.pelvalin.cra.core.models.TestAccount;
import cz.pelvalin.cra.core.models.user.DeviceSlot;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;
import cz.pelvalin.cra.core.ui.listeners.OnSubProfileChangedListener;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.InitUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.utils.SystemUtils;
import cz.pelvalin.cra.core.utils.UriUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class ABaseLoginActivity extends ABaseActivityCore {
	public static final String logTag = ABaseLoginActivity.class.getSimpleName();

	/**
	 * Three fixed test accounts, filled in by the static block below; selectedIndex starts at the
	 * first entry.
	 */
	public static TestAccount[] testAccounts = new TestAccount[3];

	static {
		testAccounts[0] = new TestAccount("tester.one@mail.example", "<test-password>");
		testAccounts[1] = new TestAccount("tester.two@mail.example", "<test-password>");
		testAccounts[2] = new TestAccount("tester.three@mail.example", "<test-password>");
	}

	public int selectedIndex = 0;

	/**
	 * Messages from the last init data; replaced only when the init reply carries a non-null
	 * array.
	 */
	protected InfoMessage[] messages;

	// Login fields
	@BindView(R.id.login_username)
	EditText mLoginUsername;
	@BindView(R.id.login_password)
	EditText mLoginPassword;
	@BindView(R.id.settings_login_btn)
	Button mLoginBtn;
	@BindView(R.id.login_layout)
	View mLoginLayout;
	@BindView(R.id.settings_password)
	TextView mPassword;
	@BindView(R.id.settings_register)
	TextView mRegister;

	/**
	 * Handle from ButterKnife.bind in onCreate; onDestroy unbinds through it so the bound view
	 * fields and listeners are cleared.
	 */
	private Unbinder unbinder3 = null;

	@BindView(R.id.loginProgress)
	RelativeLayout mLoginProgress;

	/**
	 * Open sub-profile chooser, or null; a non-null value blocks a second chooser and is dismissed
	 * in onDestroy.
	 */
	private MaterialDialog subProfileDialog = null;
	/**
	 * Set true once showSocialButtons reveals at least one button; nothing here sets it back to
	 * false.
	 */
	protected boolean socialLoginAvailable = false;

	/**
	 * Reveals a provider's button only when the provider is in the list and the layout has that
	 * view, and counts what it showed. Example: providers Google and Twitter with both views
	 * present gives buttons = 2, so socialLoginAvailable becomes true; an empty array shows
	 * nothing.
	 */
	protected void showSocialButtons(SocialProvider[] providers) {
		int buttons = 0;
		if (Arrays.asList(providers).contains(SocialProvider.Facebook)) {
			ImageView facebook = (ImageView) findViewById(R.id.facebook_button);
			if (facebook != null) {
				facebook.setVisibility(View.VISIBLE);
				buttons += 1;
			}
		}
		if (Arrays.asList(providers).contains(SocialProvider.Google)) {
			ImageView google = (ImageView) findViewById(R.id.google_button);
			if (google != null) {
				google.setVisibility(View.VISIBLE);
				buttons += 1;
			}
		}
		if (Arrays.asList(providers).contains(SocialProvider.Twitter)) {
			ImageView twitter = (ImageView) findViewById(R.id.twitter_button);
			if (twitter != null) {
				twitter.setVisibility(View.VISIBLE);
				buttons += 1;
			}
		}
		if (buttons > 0) {
			socialLoginAvailable = true;
		}
	}

	/**
	 * The caller's onActivityResult receives this screen's result under request code 1010.
	 */
	public static void startLogin(Activity context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivityForResult(intent, 1010);
	}

	/**
	 * Same as startLogin, but adds the drawerIndex extra to the intent.
	 */
	public static void startLoginAtDrawer(Activity context, int drawerIndex) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("drawerIndex", drawerIndex);
		context.startActivityForResult(intent, 1010);
	}

	@Override
	@CallSuper
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ButterKnife.bind, which looks up every bound view in
		// it.
		setContentView(R.layout.login_activity);
		unbinder3 = ButterKnife.bind(this);
		// Editor action id 6 from the password field hides the soft keyboard and submits as if the
		// login button were tapped; other actions return false and keep their default handling.
		mLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext()
							.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					onLoginClick();
					return true;
				}
				return false;
			}
		});
		// Initial state for onLoginClick: true makes the button log out instead of logging in.
		loggedIn = AccountUtils.validateAccount();

		// Show error messages from previous activities
		Bundle extras = getIntent().getExtras();
		// Callers can pass a snackbar_message extra to show an error as soon as this screen opens.
		if (extras != null && extras.containsKey("snackbar_message")) {
			Snackbar.make(mLoginLayout, extras.getString("snackbar_message"), Snackbar.LENGTH_LONG).show();
		}

		SocialProvider[] socialProviders = PrefUtils.getSocialProviders();
		// OAuthManager is only created when social providers are configured; with null providers
		// no social buttons are shown and oAuthManager stays null.
		if (socialProviders != null) {
			showSocialButtons(socialProviders);
			oAuthManager = new OAuthManager(
					PrefUtils.getSocialClientId(),
					Uri.parse(PrefUtils.getAuthorizeUri()),
					PrefUtils.getAuthMethodParamName());
		}
	}

	@Override
	@CallSuper
	public void onDestroy() {
		// Both dialogs are dismissed before super.onDestroy so that neither outlives the activity
		// window.
		hideLoginProgress();
		if (subProfileDialog != null) {
			subProfileDialog.dismiss();
			subProfileDialog = null;
		}
		super.onDestroy();
		ReloginHelper.getInstance().onDestroy();
		if (oAuthManager != null) {
			oAuthManager = null;
		}
		// Clears the view fields and click listeners bound in onCreate.
		if (unbinder3 != null) {
			unbinder3.unbind();
		}
	}

	/**
	 * First link of the chain after a login. A set error name logs out and shows the error. If
	 * AccountUtils.storeAccount returns false, progress is hidden and the form refreshed without
	 * logging out; otherwise the user-profile request is queued.
	 */
	public void onEvent(NetEvent.Account event) {
		// If login.account is erroneous, let the user know and logout
		if (event.name != null) {
			hideLoginProgress();
			AccountUtils.logout();
			Snackbar.make(mLoginLayout, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
			mLoginProgress.setVisibility(View.GONE);
			return;
		}
		// Otherwise continue the task chain
		if (!AccountUtils.storeAccount(event.persistent, event.userAccount)) {
			hideLoginProgress();
			initToolbarTitle();
			return;
		}

		// Continue making the task chain.
		ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.UserProfile.class) {
			@Override
			public void handle(Object data) {
				Controller.requestUserProfile();
			}
		});
	}

	public void onEvent(NetEvent.Init event) {
		// Missing init data or a set error name ends the login: progress hidden, logout, error
		// snackbar, login form restored.
		if (event == null || event.initData == null || event.name != null) {
			hideLoginProgress();
			AccountUtils.logout();
			Snackbar.make(mLoginLayout, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
			initToolbarTitle();
			mLoginProgress.setVisibility(View.GONE);
			return;
		}
		InitUtils.applyInitData(event.initData);
		if (event.initData.getMessages() != null) {
			messages = event.initData.getMessages();
		}
		// The slot request is queued only while AccountUtils.validateAccount still reports a valid
		// account.
		if (AccountUtils.validateAccount()) {
			ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SlotList.class) {
				@Override
				public void handle(Object data) {
					Controller.requestSlots();
				}
			});
		}
	}

	/**
	 * Looks for the slot belonging to this device and stores its id; the match result does not
	 * stop the chain. With sub-profiles enabled the sub-profile request comes next, otherwise
	 * login finishes here.
	 */
	public void onEvent(NetEvent.SlotList event) {
		if (event.name != null) {
			hideLoginProgress();
			AccountUtils.logout();
			Snackbar.make(mLoginLayout, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
			initToolbarTitle();
			mLoginProgress.setVisibility(View.GONE);
			return;
		}
		boolean matched = false;

		// If the slot found matches the current device, store it and continue
		if (event != null && event.deviceSlots != null) {
			matched = selectMatchingSlot(event.deviceSlots);
		}

		if (PrefUtils.isSubprofilesEnabled()) {
			ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SubProfiles.class) {
				@Override
				public void handle(Object data) {
					Controller.requestSubProfiles();
				}
			});
		} else {
			hideLoginProgress();
			returnLoggedIn();
		}
	}

	@Override
	public void onEvent(NetEvent.UserProfile event) {
		// On success the profile is saved and the init-config request is queued as the next step,
		// under the NetEvent.SlotList key.
		if (event.name != null) {
			hideLoginProgress();
			AccountUtils.logout();
			Snackbar.make(mLoginLayout, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
			initToolbarTitle();
			mLoginProgress.setVisibility(View.GONE);
			return;
		}

		AccountUtils.saveUserProfile(event.userProfileData);

		ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SlotList.class) {
			@Override
			public void handle(Object data) {
				Controller.requestInitConfig();
			}
		});
	}

	/**
	 * Sub-profile list request has finished
	 */
	public void onEventMainThread(NetEvent.SubProfiles event) {
		// The onEventMainThread name makes EventBus deliver this on the main thread, where the
		// dialog can be shown. An error or an empty list logs out; exactly one profile is stored
		// and login finishes; more than one opens the chooser, and its callback finishes login.
		// Example: two profiles reach the last branch and return before returnLoggedIn.
		if (event.name != null || event.subProfiles == null || event.subProfiles.length == 0) {
			hideLoginProgress();
			AccountUtils.logout();
			Snackbar.make(mLoginLayout, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
			initToolbarTitle();
			mLoginProgress.setVisibility(View.GONE);
			return;
		} else if (event != null && event.subProfiles != null && event.subProfiles.length == 1) {
			// Single sub-profile, store it
			hideLoginProgress();
			PrefUtils.setSubProfile(event.subProfiles[0]);
		} else if (event != null && event.subProfiles != null) {
			// Multiple available profiles
			// Show profile management dialog for initial sub-profile selection
			hideLoginProgress();
			showSubProfileDialog(event.subProfiles);
			// Wait for user input, returnLoggedIn is called in callback.
			return;
		}

		returnLoggedIn();
	}

	@Override
	@CallSuper
	protected void onStart() {
		super.onStart();
		// Guarded because onStart and onResume both register, and EventBus rejects registering the
		// same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		ReloginHelper.getInstance().onStart(this);
	}

	@Override
	@CallSuper
	public void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The OAuth redirect posts its code sticky while this screen is paused behind the
		// browser, so it is taken up here.
		OAuthCodeEvent codeEvent = EventBus.getDefault().getStickyEvent(OAuthCodeEvent.class);
		// Handled directly, because a plain register does not deliver a sticky event that was
		// posted earlier.
		if (codeEvent != null) {
			onEventMainThread(codeEvent);
		}
	}

	@Override
	@CallSuper
	protected void onPause() {
		// Unregistered on every pause, which is why onResume registers again.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	@CallSuper
	public void onStop() {
		ReloginHelper.getInstance().onStop(this);
		super.onStop();
	}

	@OnClick(R.id.settings_register)
	void onRegisterClick() {
		// Registration and password reset open their pages through SsoBrowserManagerActivity,
		// using UriUtils keys.
		SsoBrowserManagerActivity.launch(this, UriUtils.getUrl(UriUtils.REGISTRATION_KEY));
	}

	@OnClick(R.id.settings_password)
	void onPasswordClick() {
		SsoBrowserManagerActivity.launch(this, UriUtils.getUrl(UriUtils.PASS_KEY));
	}

	@OnLongClick(R.id.settings_login_btn)
	boolean onLoginLongClick() {
		// Returns false, so the long press is not consumed.
		return false;
	}

	/**
	 * Blocking progress dialog for a login in flight, or null when none is shown.
	 */
	private MaterialDialog loginDialog;

	@OnClick(R.id.settings_login_btn)
	void onLoginClick() {

		// When logged in, it logs out and finishes with result code 2 and a logged-out message.
		// Otherwise it shows progress and starts a login with the typed credentials.
		if (loggedIn) {
			AccountUtils.logout();

			Intent intent = new Intent();
			intent.putExtra("message", getString(R.string.login_succ_logged_out));
			setResult(2, intent);
			finish();
		} else {
			showLoginProgress();
			AccountUtils.loginWith(mLoginUsername.getText().toString(), mLoginPassword.getText().toString());
		}
	}

	protected boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Cached login state, set in onCreate and by initToolbarTitle from
	 * AccountUtils.validateAccount.
	 */
	private boolean loggedIn;

	protected interface OAuthRedirectUriCallback {
		void onRedirectUri(Uri uri);
	}

	/**
	 * A subclass must call the callback with the redirect URI for a social sign-in to continue;
	 * nothing happens until it does.
	 */
	@NonNull
	protected abstract void requestRedirectUri(OAuthRedirectUriCallback callback);

	/**
	 * Returns the OAuth scopes used for social login.
	 */
	@NonNull
	protected abstract String[] getOAuthScopes();

	@Nullable
	protected Map<String, String> getRequestParams() {
		// Extra OAuth request parameters: lang is the selected language's locale language code,
		// and ui is the lower-cased name of the matching Catalogue.
		final Language language = PrefUtils.getSelectedLanguage();
		final Catalogue catalogue = Catalogue.fromLanguage(language);
		final Map<String, String> params = new HashMap<>();
		params.put("lang", language.getLocale().getLanguage());
		params.put("ui", catalogue.toString().toLowerCase());
		return params;
	}

	/*********************************************
	 * SOCIAL LOGIN
	 **********************************************************************************************/
	private OAuthManager oAuthManager;

	protected void showLoginProgress() {
		// The subclass hook runs before the dialog is built.
		onBeforeLoginProgress();

		// Non-cancelable indeterminate dialog, so the user cannot dismiss it while the chain runs;
		// only hideLoginProgress closes it.
		loginDialog = new MaterialDialog.Builder(this)
				.title(R.string.alert_logging_in)
				.content(R.string.alert_please_wait)
				.progress(true, 0)
				.build();
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.setCancelable(false);
		loginDialog.show();
	}

	protected void onBeforeLoginProgress() {
		// intentionally empty, use to override functionality before Dialog is shown
	}

	/**
	 * Can be called repeatedly; does nothing when no dialog is open.
	 */
	protected void hideLoginProgress() {
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
	}

	@CallSuper
	protected void initToolbarTitle() {
		// Refreshes loggedIn and switches the form. Logged in: hides password, register and the
		// login fields and turns the button into logout. Logged out: shows password and the fields
		// again with the login label, leaving the register link as it is.
		loggedIn = AccountUtils.validateAccount();
		if (loggedIn) {
			mPassword.setVisibility(View.GONE);
			mRegister.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mLoginBtn.setText(R.string.settings_logout_button);
			ViewUtils.setButtonBackgroundTint(mLoginBtn, R.color.colorAccent);
		} else {
			mPassword.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mLoginBtn.setText(R.string.login_button);
			ViewUtils.setButtonBackgroundTint(mLoginBtn, R.color.colorAccent);
		}
	}

	@OnClick(R.id.facebook_button)
	void onFacebookClick() {
		requestRedirectUri(new OAuthRedirectUriCallback() {
			@Override
			public void onRedirectUri(Uri redirectUri) {
				// The redirect URI is saved to preferences before sign-in starts, and an
				// OAuthException is reported only as a generic snackbar. Google and Twitter follow
				// the same steps.
				PrefUtils.setSocialRedirectUri(redirectUri.toString());
				try {
					oAuthManager.signInWithFacebook(ABaseLoginActivity.this, redirectUri, getRequestParams(), getOAuthScopes());
				} catch (OAuthManager.OAuthException e) {
					e.printStackTrace();
					Snackbar.make(mLoginLayout, R.string.alert_message_generic, Snackbar.LENGTH_LONG).show();
				}
			}
		});
	}

	@OnClick(R.id.google_button)
	void onGoogleClick() {
		requestRedirectUri(new OAuthRedirectUriCallback() {
			@Override
			public void onRedirectUri(Uri redirectUri) {
				PrefUtils.setSocialRedirectUri(redirectUri.toString());
				try {
					oAuthManager.signInWithGoogle(ABaseLoginActivity.this, redirectUri, getRequestParams(), getOAuthScopes());
				} catch (OAuthManager.OAuthException e) {
					e.printStackTrace();
					Snackbar.make(mLoginLayout, R.string.alert_message_generic, Snackbar.LENGTH_LONG).show();
				}
			}
		});
	}

	@OnClick(R.id.twitter_button)
	void onTwitterClick() {
		requestRedirectUri(new OAuthRedirectUriCallback() {
			@Override
			public void onRedirectUri(Uri redirectUri) {
				PrefUtils.setSocialRedirectUri(redirectUri.toString());
				try {
					oAuthManager.signInWithTwitter(ABaseLoginActivity.this, redirectUri, getRequestParams(), getOAuthScopes());
				} catch (OAuthManager.OAuthException e) {
					e.printStackTrace();
					Snackbar.make(mLoginLayout, R.string.alert_message_generic, Snackbar.LENGTH_LONG).show();
				}
			}
		});
	}

	public void onEventMainThread(@NonNull OAuthCodeEvent codeEvent) {
		// Each code is used once.
		EventBus.getDefault().removeStickyEvent(codeEvent);
		// A null or empty code shows a generic error and starts nothing.
		if (codeEvent.getCode() == null || codeEvent.getCode().isEmpty()) {
			Snackbar.make(mLoginLayout, R.string.alert_message_generic, Snackbar.LENGTH_LONG).show();
			return;
		}

		// A non-empty state value is stored as the user catalogue before login.
		if (codeEvent.getState() != null && !codeEvent.getState().isEmpty()) {
			PrefUtils.setUserCatalogue(codeEvent.getState());
		}

		// Starts the code login and shows both the inline progress layout and the blocking dialog.
		AccountUtils.loginWithAuthCode(this, codeEvent.getCode());
		mLoginProgress.setVisibility(View.VISIBLE);
		showLoginProgress();
	}

	/**
	 * Called after a successful login; implemented by the concrete login activity.
	 */
	protected abstract void onReady();

	private void returnLoggedIn() {
		// Success
		Intent intent = new Intent();
		intent.putExtra("message", getString(R.string.login_succ_logged_in));
		setResult(1, intent);
		onReady();
	}

	/**
	 * Return true for match found, false for no match found.
	 * <p>
	 * Store slotId on match.
	 * <p>
	 * Matching is performed using the saved slot id or, if there is none, the system device id.
	 */
	private boolean selectMatchingSlot(DeviceSlot[] deviceSlots) {
		// Example: saved slot id "s2" with slots {uid "a", slot "s1"} and {uid "b", slot "s2"}.
		// Index 0 matches neither field; index 1 matches on slot id, so "s2" is stored and true is
		// returned. The first match wins; an empty array returns false.
		for (int i = 0; i < deviceSlots.length; i++) {
			String identifier = PrefUtils.getDeviceSlotId();
			boolean isSlot = true;

			// Without a saved slot id, the device id is compared with slot UIDs only; if the
			// device id has no text either, nothing can match.
			if (!DataUtils.hasText(identifier)) {
				// No device slotId available yet, compare with system device id
				identifier = SystemUtils.getDeviceUid(this);
				isSlot = false;
			}

			// With a saved slot id, either the UID or the slot id may match; the UID comparison
			// needs text on both sides.
			if ((DataUtils.hasText(identifier) && DataUtils.hasText(deviceSlots[i].getDeviceUID()) && identifier.equals
					(deviceSlots[i]
					.getDeviceUID())) || (isSlot && identifier.equals(deviceSlots[i].getSlotId()))) {
				// Store deviceSlot.slotId for future identification
				PrefUtils.setDeviceSlotId(deviceSlots[i].getSlotId());

				return true;
			}
		}
		return false;
	}

	private void showSubProfileDialog(SubProfileData[] profiles) {
		// Only one chooser at a time; a call while one is open is ignored.
		if (subProfileDialog == null) {
			subProfileDialog = DialogFactory.createSubProfileDialog(this, profiles, false, new OnSubProfileChangedListener() {
				@Override
				public void onSubProfileChanged(@NonNull SubProfileData profile) {
					// The field is cleared first so a later sub-profile reply can open a new
					// chooser; then the chosen profile is stored and login finishes.
					subProfileDialog = null;
					PrefUtils.setSubProfile(profile);
					returnLoggedIn();
				}
			}, null);
			subProfileDialog.show();
		}
	}


}

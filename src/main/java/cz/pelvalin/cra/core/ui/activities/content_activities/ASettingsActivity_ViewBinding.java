/*
 * Binds the views of the ASettingsActivity layout to that activity's fields and connects click and
 * long-click handlers that forward to the activity's methods. The constructor looks up each view
 * in `source` and assigns it to a field, or attaches a listener, or both. Every view that receives
 * a listener is also kept in a field of this class, because `unbind` needs those references to
 * detach the listeners. `unbind` may run only once after construction. After it runs, every view
 * field on the activity is null and none of the bound views still calls back into the activity.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore_ViewBinding;
import cz.pelvalin.cra.core.ui.views.ScrollViewWithShadow;

/**
 * Takes over from ABaseActivityCore_ViewBinding, so the views of the base activity are bound by
 * the superclass and the views specific to settings are bound here.
 */
public class ASettingsActivity_ViewBinding extends ABaseActivityCore_ViewBinding {
  /**
   * Holds a value from construction until `unbind`. `unbind` sets it to null and then uses that
   * null to detect a second call.
   */
  private ASettingsActivity activity;

  /**
   * Each of the View fields below is a view that got a listener in the constructor. The quality,
   * connection and autoplay rows have no field on the activity, so these fields are the only way
   * `unbind` can reach them again.
   */
  private View loginButtonView;

  private View versionView;

  private View changeProfileButtonView;

  private View nielsenSettingsView;

  private View qualityHighView;

  private View qualityMiddleView;

  private View qualityLowView;

  private View qualityAutoView;

  private View connectionWifi4g3gView;

  private View connectionWifiView;

  private View autoplayView;

  @UiThread
  public ASettingsActivity_ViewBinding(final ASettingsActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    // These radio buttons use IDs such as `settings_radio_quality_high`. They are different views
    // from the clickable rows bound further down (`settings_quality_high` and the like), which are
    // the views that send clicks to the activity.
    activity.mSettingsRadioQualityHigh = Utils.findRequiredViewAsType(source, R.id.settings_radio_quality_high, "field 'mSettingsRadioQualityHigh'", RadioButton.class);
    activity.mSettingsRadioQualityMiddle = Utils.findRequiredViewAsType(source, R.id.settings_radio_quality_middle, "field 'mSettingsRadioQualityMiddle'", RadioButton.class);
    activity.mSettingsRadioQualityLow = Utils.findRequiredViewAsType(source, R.id.settings_radio_quality_low, "field 'mSettingsRadioQualityLow'", RadioButton.class);
    activity.mSettingsRadioQualityAuto = Utils.findRequiredViewAsType(source, R.id.settings_radio_quality_auto, "field 'mSettingsRadioQualityAuto'", RadioButton.class);
    // The autoplay switch bound here is a separate view from the `settings_autoplay` row that has
    // the click handler.
    activity.mSettingsSwitchAutoplay = Utils.findRequiredViewAsType(source, R.id.settings_switch_autoplay, "field 'mSettingsSwitchAutoplay'", Switch.class);
    activity.mSettingsRadioWifi4g3g = Utils.findRequiredViewAsType(source, R.id.settings_radio_wifi_4g_3g, "field 'mSettingsRadioWifi4g3g'", RadioButton.class);
    activity.mSettingsRadioWifi = Utils.findRequiredViewAsType(source, R.id.settings_radio_wifi, "field 'mSettingsRadioWifi'", RadioButton.class);
    activity.mSettingsTextHello = Utils.findRequiredViewAsType(source, R.id.settings_hello, "field 'mSettingsTextHello'", TextView.class);
    activity.mSettingsTextDescription = Utils.findRequiredViewAsType(source, R.id.settings_description, "field 'mSettingsTextDescription'", TextView.class);
    // The view is found once and then cast, because the same view feeds both a field and a click
    // handler. The description names both, so an error message covers either use.
    view = Utils.findRequiredView(source, R.id.settings_login_btn, "field 'mSettingsLogInButton' and method 'onLoginClick'");
    activity.mSettingsLogInButton = Utils.castView(view, R.id.settings_login_btn, "field 'mSettingsLogInButton'", Button.class);
    loginButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls `doClick`. The
    // clicked view is passed through, so `onLoginClick` receives the actual button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onLoginClick(clicked);
      }
    });
    activity.mVersion = Utils.findRequiredViewAsType(source, R.id.settings_version_textView, "field 'mVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_version, "field 'mSettingsVersion' and method 'onVersionLongClick'");
    activity.mSettingsVersion = Utils.castView(view, R.id.settings_version, "field 'mSettingsVersion'", FrameLayout.class);
    versionView = view;
    // Returns whatever `onVersionLongClick` decides. Under Android's rules, returning true
    // consumes the long press, so no ordinary click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return activity.onVersionLongClick();
      }
    });
    // The plain field bindings from here on only assign views. They attach no listeners, so
    // `unbind` only has to null them.
    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mTermsButton = Utils.findRequiredViewAsType(source, R.id.settings_terms, "field 'mTermsButton'", FrameLayout.class);
    activity.mHelpButton = Utils.findRequiredViewAsType(source, R.id.settings_help, "field 'mHelpButton'", FrameLayout.class);
    activity.mPremiumActive = Utils.findRequiredViewAsType(source, R.id.premium_active, "field 'mPremiumActive'", TextView.class);
    activity.mGetPremiumButton = Utils.findRequiredViewAsType(source, R.id.get_premium_button, "field 'mGetPremiumButton'", Button.class);
    activity.mPremimumContainerText = Utils.findRequiredViewAsType(source, R.id.premium_container_text, "field 'mPremimumContainerText'", TextView.class);
    activity.mPremiumContainer = Utils.findRequiredViewAsType(source, R.id.premium_container, "field 'mPremiumContainer'", RelativeLayout.class);
    activity.mDevicesContainer = Utils.findRequiredViewAsType(source, R.id.settings_devices_container, "field 'mDevicesContainer'", LinearLayout.class);
    activity.mDevicesItems = Utils.findRequiredViewAsType(source, R.id.settings_devices_items, "field 'mDevicesItems'", LinearLayout.class);
    activity.mDevicesPlaceholder = Utils.findRequiredViewAsType(source, R.id.settings_devices_placeholder, "field 'mDevicesPlaceholder'", TextView.class);
    activity.mDeviceProgress = Utils.findRequiredViewAsType(source, R.id.settings_devices_progress, "field 'mDeviceProgress'", ProgressBar.class);
    activity.scrollview = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollview'", ScrollViewWithShadow.class);
    activity.mAddDeviceWrapper = Utils.findRequiredViewAsType(source, R.id.add_device_wrapper, "field 'mAddDeviceWrapper'", RelativeLayout.class);
    activity.mAddDeviceButton = Utils.findRequiredViewAsType(source, R.id.add_device_button, "field 'mAddDeviceButton'", Button.class);
    activity.mAddDeviceProgress = Utils.findRequiredViewAsType(source, R.id.add_device_progress, "field 'mAddDeviceProgress'", ProgressBar.class);
    activity.mSlotsInfo = Utils.findRequiredViewAsType(source, R.id.slots_info, "field 'mSlotsInfo'", TextView.class);
    activity.mRootWarningLayout = Utils.findRequiredViewAsType(source, R.id.root_warning_layout, "field 'mRootWarningLayout'", RelativeLayout.class);
    activity.mProfileRelativeLayout = Utils.findRequiredViewAsType(source, R.id.setting_profile_relativeLayout, "field 'mProfileRelativeLayout'", RelativeLayout.class);
    activity.mAutoplayLayout = Utils.findRequiredViewAsType(source, R.id.settings_autoplay_layout, "field 'mAutoplayLayout'", LinearLayout.class);
    activity.mSubprofileRelativelayout = Utils.findRequiredViewAsType(source, R.id.setting_subprofile_relativeLayout, "field 'mSubprofileRelativelayout'", RelativeLayout.class);
    activity.mSubprofileName = Utils.findRequiredViewAsType(source, R.id.subprofile_name, "field 'mSubprofileName'", TextView.class);
    // Uses the same find-then-cast pattern as the login button, but `onProfileClick` takes no
    // argument, so the clicked view is dropped.
    view = Utils.findRequiredView(source, R.id.settings_change_profile_btn, "field 'mChangeProfileButton' and method 'onProfileClick'");
    activity.mChangeProfileButton = Utils.castView(view, R.id.settings_change_profile_btn, "field 'mChangeProfileButton'", Button.class);
    changeProfileButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onProfileClick();
      }
    });
    activity.mConnectionSettingsTitle = Utils.findRequiredViewAsType(source, R.id.connectionSettingsTitle_textView, "field 'mConnectionSettingsTitle'", TextView.class);
    activity.mConnectionSettingsRow = Utils.findRequiredViewAsType(source, R.id.connectionSettingsRow_linearLayout, "field 'mConnectionSettingsRow'", LinearLayout.class);
    activity.mAllowMobileDataSwitch = Utils.findRequiredViewAsType(source, R.id.settings_connection_switch, "field 'mAllowMobileDataSwitch'", Switch.class);
    activity.mAllowMobileDataRow = Utils.findRequiredViewAsType(source, R.id.settings_allow_mobile_data, "field 'mAllowMobileDataRow'", FrameLayout.class);
    activity.mConnectionSettingsDescription = Utils.findRequiredViewAsType(source, R.id.connectionSettingsDescription_textView, "field 'mConnectionSettingsDescription'", TextView.class);
    activity.mUserAvatarImageView = Utils.findRequiredViewAsType(source, R.id.settings_profile_image, "field 'mUserAvatarImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_nielsen, "field 'mNielsenSettingsRow' and method 'onNielsenSettingsClick'");
    activity.mNielsenSettingsRow = Utils.castView(view, R.id.settings_nielsen, "field 'mNielsenSettingsRow'", FrameLayout.class);
    nielsenSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onNielsenSettingsClick();
      }
    });
    // The four quality rows all call the one method `onQualityClick` with the clicked view. That
    // method therefore has to tell high, middle, low and auto apart from the view it receives.
    view = Utils.findRequiredView(source, R.id.settings_quality_high, "method 'onQualityClick'");
    qualityHighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onQualityClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_quality_middle, "method 'onQualityClick'");
    qualityMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onQualityClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_quality_low, "method 'onQualityClick'");
    qualityLowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onQualityClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_quality_auto, "method 'onQualityClick'");
    qualityAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onQualityClick(clicked);
      }
    });
    // The two connection rows share `onConnectionClick` the same way and are told apart only by
    // the view they pass.
    view = Utils.findRequiredView(source, R.id.settings_wifi_4g_3g, "method 'onConnectionClick'");
    connectionWifi4g3gView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onConnectionClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_wifi, "method 'onConnectionClick'");
    connectionWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onConnectionClick(clicked);
      }
    });
    // The autoplay row forwards its click together with the row view. The switch itself is bound
    // separately, as `mSettingsSwitchAutoplay`.
    view = Utils.findRequiredView(source, R.id.settings_autoplay, "method 'onAutoplayClick'");
    autoplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onAutoplayClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ASettingsActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mSettingsRadioQualityHigh = null;
    target.mSettingsRadioQualityMiddle = null;
    target.mSettingsRadioQualityLow = null;
    target.mSettingsRadioQualityAuto = null;
    target.mSettingsSwitchAutoplay = null;
    target.mSettingsRadioWifi4g3g = null;
    target.mSettingsRadioWifi = null;
    target.mSettingsTextHello = null;
    target.mSettingsTextDescription = null;
    target.mSettingsLogInButton = null;
    target.mVersion = null;
    target.mSettingsVersion = null;
    target.mToolbar = null;
    target.mTermsButton = null;
    target.mHelpButton = null;
    target.mPremiumActive = null;
    target.mGetPremiumButton = null;
    target.mPremimumContainerText = null;
    target.mPremiumContainer = null;
    target.mDevicesContainer = null;
    target.mDevicesItems = null;
    target.mDevicesPlaceholder = null;
    target.mDeviceProgress = null;
    target.scrollview = null;
    target.mAddDeviceWrapper = null;
    target.mAddDeviceButton = null;
    target.mAddDeviceProgress = null;
    target.mSlotsInfo = null;
    target.mRootWarningLayout = null;
    target.mProfileRelativeLayout = null;
    target.mAutoplayLayout = null;
    target.mSubprofileRelativelayout = null;
    target.mSubprofileName = null;
    target.mChangeProfileButton = null;
    target.mConnectionSettingsTitle = null;
    target.mConnectionSettingsRow = null;
    target.mAllowMobileDataSwitch = null;
    target.mAllowMobileDataRow = null;
    target.mConnectionSettingsDescription = null;
    target.mUserAvatarImageView = null;
    target.mNielsenSettingsRow = null;

    // Each view is reset with the same kind of listener it was given. The version view had only a
    // long-click listener, so `setOnLongClickListener(null)` is the call that detaches it.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    versionView.setOnLongClickListener(null);
    versionView = null;
    changeProfileButtonView.setOnClickListener(null);
    changeProfileButtonView = null;
    nielsenSettingsView.setOnClickListener(null);
    nielsenSettingsView = null;
    qualityHighView.setOnClickListener(null);
    qualityHighView = null;
    qualityMiddleView.setOnClickListener(null);
    qualityMiddleView = null;
    qualityLowView.setOnClickListener(null);
    qualityLowView = null;
    qualityAutoView.setOnClickListener(null);
    qualityAutoView = null;
    connectionWifi4g3gView.setOnClickListener(null);
    connectionWifi4g3gView = null;
    connectionWifiView.setOnClickListener(null);
    connectionWifiView = null;
    autoplayView.setOnClickListener(null);
    autoplayView = null;

    // Called last, so the base class clears its inherited fields only after all of this class's
    // own bindings are gone.
    super.unbind();
  }
}

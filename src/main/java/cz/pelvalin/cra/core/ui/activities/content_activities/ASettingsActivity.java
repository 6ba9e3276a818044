/*
 * Builds a settings screen that shows the stored playback quality, connection and autoplay
 * preferences as radio buttons and switches, and writes each user choice back to PrefUtils. For a
 * logged-in user it also shows the account name, avatar, subscription date, sub-profile and
 * registered device slots. Slot and sub-profile requests are queued through ReloginHelper posters,
 * and their replies arrive as NetEvent callbacks from EventBus that update the views. The activity
 * registers with EventBus in onCreate and onResume and unregisters in onPause and onDestroy, so
 * replies are handled only until the next pause. initToolbarTitle is the central refresh: it runs
 * on every resume, after a sub-profile is picked and after a failed sub-profile request.
 * Subclasses supply onReady and onLoggedOut.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.scottyab.rootbeer.RootBeer;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.ConnectionController;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.LoginEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.interfaces.IConfirm;
import cz.pelvalin.cra.core.interfaces.IDialog;
import cz.pelvalin.cra.core.models.user.DeviceSlot;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;
import cz.pelvalin.cra.core.ui.listeners.OnSubProfileChangedListener;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.ScrollViewWithShadow;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.InitUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.utils.UriUtils;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Activity that shows current app settings.
 */
public abstract class ASettingsActivity extends ABaseActivityCore {
    /**
     * Simple class name, passed to ViewUtils.getToolbarTitleView when the toolbar is set up.
     */
    public static final String className = ASettingsActivity.class.getSimpleName();

    @BindView(R.id.settings_devices_progress)
    ProgressBar mDeviceProgress;
    @BindView(R.id.scroll_view)
    ScrollViewWithShadow scrollview;
    @BindView(R.id.settings_version)
    FrameLayout mSettingsVersion;
    @BindView(R.id.settings_allow_mobile_data)
    FrameLayout mAllowMobileDataRow;
    @BindView(R.id.connectionSettingsRow_linearLayout)
    LinearLayout mConnectionSettingsRow;
    @BindView(R.id.settings_nielsen)
    FrameLayout mNielsenSettingsRow;
    @BindView(R.id.connectionSettingsDescription_textView)
    TextView mConnectionSettingsDescription;
    @BindView(R.id.connectionSettingsTitle_textView)
    TextView mConnectionSettingsTitle;
    @BindView(R.id.settings_terms)
    FrameLayout mTermsButton;
    @BindView(R.id.settings_help)
    FrameLayout mHelpButton;
    @BindView(R.id.settings_version_textView)
    TextView mVersion;
    @BindView(R.id.settings_connection_switch)
    Switch mAllowMobileDataSwitch;
    @BindView(R.id.setting_profile_relativeLayout)
    RelativeLayout mProfileRelativeLayout;
    @BindView(R.id.setting_subprofile_relativeLayout)
    RelativeLayout mSubprofileRelativelayout;
    @BindView(R.id.settings_login_btn)
    Button mSettingsLogInButton;
    @BindView(R.id.settings_hello)
    TextView mSettingsTextHello;
    @BindView(R.id.settings_description)
    TextView mSettingsTextDescription;
    @BindView(R.id.settings_switch_autoplay)
    Switch mSettingsSwitchAutoplay;
    @BindView(R.id.settings_radio_quality_auto)
    RadioButton mSettingsRadioQualityAuto;
    @BindView(R.id.settings_radio_quality_high)
    RadioButton mSettingsRadioQualityHigh;
    @BindView(R.id.settings_radio_quality_middle)
    RadioButton mSettingsRadioQualityMiddle;
    @BindView(R.id.settings_radio_quality_low)
    RadioButton mSettingsRadioQualityLow;
    @BindView(R.id.settings_radio_wifi)
    RadioButton mSettingsRadioWifi;
    @BindView(R.id.settings_radio_wifi_4g_3g)
    RadioButton mSettingsRadioWifi4g3g;
    @BindView(R.id.settings_devices_container)
    LinearLayout mDevicesContainer;
    @BindView(R.id.settings_devices_items)
    LinearLayout mDevicesItems;
    @BindView(R.id.settings_devices_placeholder)
    TextView mDevicesPlaceholder;
    @BindView(R.id.add_device_wrapper)
    RelativeLayout mAddDeviceWrapper;
    @BindView(R.id.add_device_button)
    Button mAddDeviceButton;
    @BindView(R.id.add_device_progress)
    ProgressBar mAddDeviceProgress;
    @BindView(R.id.premium_container)
    RelativeLayout mPremiumContainer;
    @BindView(R.id.get_premium_button)
    Button mGetPremiumButton;
    @BindView(R.id.slots_info)
    TextView mSlotsInfo;
    @BindView(R.id.root_warning_layout)
    RelativeLayout mRootWarningLayout;
    @BindView(R.id.settings_autoplay_layout)
    LinearLayout mAutoplayLayout;
    @BindView(R.id.settings_profile_image)
    ImageView mUserAvatarImageView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.settings_change_profile_btn)
    Button mChangeProfileButton;
    @BindView(R.id.premium_container_text)
    TextView mPremimumContainerText;
    @BindView(R.id.premium_active)
    TextView mPremiumActive;
    @BindView(R.id.subprofile_name)
    TextView mSubprofileName;

    /**
     * Remove button and spinner of the slot row whose removal was last requested;
     * onEvent(NetEvent.SlotList) uses them to restore that row when the request fails.
     */
    private Button mPendingRemovalButton;
    private ProgressBar mPendingRemovalProgressbar;
    /**
     * Non-null only while the sub-profile loading dialog is open; hideLoadingDialog resets it.
     */
    private MaterialDialog mLoadingDialog;
    private Unbinder butterKnifeUnbinder = null;

    /**
     * Slot limit last read from PrefUtils.getMaxSlotsCount2 by updateSlotsInfo.
     */
    public int maxDevices = 0;
    /**
     * Login state cached by initToolbarTitle; onLoginClick uses it to choose between logout and
     * opening the login screen.
     */
    private boolean loggedIn = false;
    /**
     * Holds the open sub-profile dialog and goes back to null when it closes, so showSubProfiles
     * opens at most one at a time.
     */
    private MaterialDialog subProfileDialog = null;

    /**
     * Opens SettingsActivity.
     *
     * @param context Calling context.
     */
    public static void startSettings(Context context) {
        // Starts the SettingsActivity class, because this class is abstract and cannot be started
        // itself.
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * Sets the checked state of the given CompoundButton, posting the change when it differs from the current state.
     *
     * @param button  CompoundButton to be changed
     * @param checked Value of the check
     */
    private void setCheckedSafely(final CompoundButton button, final boolean checked) {
        // A differing state is applied later on the button's message queue, after the current
        // click or layout pass ends. An equal state is set directly, which leaves the button
        // unchanged.
        if (button.isChecked() != checked) {
            button.post(new Runnable() {
                @Override
                public void run() {
                    button.setChecked(checked);
                }
            });
        } else {
            button.setChecked(checked);
        }
    }

    /**
     * Rebuilds the slot list from scratch and marks this device's slot in bold. It shows the add
     * button only when this device has no slot and the limit is not reached, then refreshes the
     * slot summary text.
     */
    private void showDevices(final DeviceSlot[] deviceSlots) {
        mDevicesItems.removeAllViews();
        mDevicesPlaceholder.setVisibility(View.GONE);
        boolean isCurrentDeviceRegistered = false;
        // Slot id stored for this device; rows are matched against it to find the current device.
        final String deviceId = PrefUtils.getDeviceSlotId();

        for (int i = 0; i < deviceSlots.length; i++) {
            // Each slot gets its own inflated row, so every remove button and spinner belongs to
            // one slot.
            LinearLayout itemContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.item_slot, null);
            TextView title = (TextView) itemContainer.findViewById(R.id.slotTitle);
            TextView body = (TextView) itemContainer.findViewById(R.id.slotDesc);
            final Button removeButton = (Button) itemContainer.findViewById(R.id.slotRemoveButton);
            final ProgressBar removeProgress = (ProgressBar) itemContainer.findViewById(R.id.slotRemoveProgress);

            String registeredAt = DateUtils.Iso8601.formatDateTime(deviceSlots[i].getRegistered(), true);

            // The match is tried only when both ids have text, so a missing stored id or slot id
            // never marks a row as this device.
            if (DataUtils.hasText(deviceId) && DataUtils.hasText(deviceSlots[i].getSlotId())) {
                if (deviceId.equals(deviceSlots[i].getSlotId())) {
                    isCurrentDeviceRegistered = true;

                    // Store the id of the current device's slot again.
                    PrefUtils.setDeviceSlotId(deviceSlots[i].getSlotId());

                    title.setText(deviceSlots[i].getTitle() + " " + getString(cz.pelvalin.cra.core.R.string.settings_this_device));
                    title.setTypeface(null, Typeface.BOLD);
                } else {
                    title.setText(deviceSlots[i].getTitle());
                }
            } else {
                title.setText(deviceSlots[i].getTitle());
            }
            body.setText(getString(cz.pelvalin.cra.core.R.string.settings_registered) + " " + registeredAt);
            // The slot id is kept on the button as its tag and read back in the click handler.
            removeButton.setTag(deviceSlots[i].getSlotId());
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String slotId = (String) v.getTag();
                    DialogFactory.showConfirmDialog(ASettingsActivity.this, getString(cz.pelvalin.cra.core.R.string.settings_slots_delete_confirmation),
                            getString(cz.pelvalin.cra.core.R.string.button_yes), getString(cz.pelvalin.cra.core.R.string.button_no),
                            new IDialog() {
                                @Override
                                public void onPositiveClick() {
                                    // The removal is queued through ReloginHelper under the
                                    // SlotList event type with the slot id as argument; handle
                                    // casts params back to the slot id.
                                    ReloginHelper.getInstance().addPoster(
                                            new ReloginHelper.Poster(NetEvent.SlotList.class, slotId) {
                                                @Override
                                                public void handle(Object params) {
                                                    // Recording the row before the request lets a failed
                                                    // SlotList reply show the remove button again and
                                                    // hide its spinner.
                                                    mPendingRemovalButton = removeButton;
                                                    mPendingRemovalProgressbar = removeProgress;
                                                    removeButton.setVisibility(View.GONE);
                                                    removeProgress.setVisibility(View.VISIBLE);
                                                    Controller.removeSlot((String) params);
                                                }
                                            }
                                    );
                                }

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onNeutralClick() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                }
            });
            ViewUtils.setButtonBackgroundTint((Button) itemContainer.findViewById(R.id.slotRemoveButton), cz.pelvalin.cra.core.R.color.colorAccent);
            // The last row drops its divider, so no separator line hangs under the list.
            if (i == deviceSlots.length - 1) {
                itemContainer.findViewById(R.id.slotDivider).setVisibility(View.GONE);
            }
            mDevicesItems.addView(itemContainer);
        }

        // if there are no devices, show placeholder
        if (deviceSlots.length == 0) {
            // With no slots the loop adds no rows; the placeholder text takes the place of the
            // list.
            mDevicesItems.removeAllViews();
            mDevicesPlaceholder.setVisibility(View.VISIBLE);
        }

        // This reduces to: this device has no slot and the slot count differs from the limit.
        // Example: limit 3, 2 slots, this device not among them, so the add button is shown; with
        // 3 slots or a matching row it stays hidden.
        if (!isCurrentDeviceRegistered && (isCurrentDeviceRegistered || deviceSlots.length != PrefUtils.getMaxSlotsCount2())) {
            mAddDeviceWrapper.setVisibility(View.VISIBLE);
            mAddDeviceButton.setVisibility(View.VISIBLE);
            mAddDeviceProgress.setVisibility(View.GONE);
        } else {
            mAddDeviceWrapper.setVisibility(View.GONE);
        }

        // Slot summary text is keyed to the number of rows just shown.
        updateSlotsInfo(deviceSlots.length);
    }

    private void showSubProfiles(SubProfileData[] subProfiles) {
        // A reply that comes while a dialog is already open is ignored.
        if (subProfileDialog == null) {
            subProfileDialog = DialogFactory.createSubProfileDialog(this, subProfiles, true, new OnSubProfileChangedListener() {
                @Override
                public void onSubProfileChanged(@NonNull SubProfileData profile) {
                    // The chosen sub-profile is saved and the settings refreshed, so the
                    // sub-profile name row shows the new nickname.
                    PrefUtils.setSubProfile(profile);
                    initToolbarTitle();
                }
            }, new IDialog() {
                @Override
                public void onPositiveClick() {
                    // Clearing the field lets the next sub-profile request open a fresh dialog.
                    subProfileDialog = null;
                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onNeutralClick() {
                    // The neutral button closes the dialog the same way the positive button does.
                    onPositiveClick();
                }

                @Override
                public void onDismiss() {
                    subProfileDialog = null;
                }
            });
            subProfileDialog.show();
        }
    }

    /**
     * Applies the received init data.
     */
    public void onEvent(NetEvent.Init event) {
        if (event != null && event.initData != null) {
            // Init data is applied only when both the event and its payload are present.
            InitUtils.applyInitData(event.initData);
        }
    }

    @OnClick(R.id.settings_autoplay)
    void onAutoplayClick(View switchView) {
        // The click comes from the whole autoplay row, so the new value is the opposite of the
        // switch's current state.
        boolean checked = !mSettingsSwitchAutoplay.isChecked();
        PrefUtils.setSettingsAutoplay(checked);
        setCheckedSafely(mSettingsSwitchAutoplay, checked);
    }

    /**
     * Stored connection codes: 0 is Wi-Fi only and 1 is Wi-Fi plus mobile data; initToolbarTitle
     * maps them back.
     */
    @OnClick({R.id.settings_wifi_4g_3g, R.id.settings_wifi})
    void onConnectionClick(View view) {
        switch (view.getId()) {
            case R.id.settings_wifi:
                PrefUtils.setSettingsConnection(0);
                break;
            case R.id.settings_wifi_4g_3g:
                PrefUtils.setSettingsConnection(1);
                break;
            default:
                break;
        }
        // The radios are updated from the clicked row id, because the rows, not the radios, carry
        // the click handlers.
        updateWifiRadios(view.getId());
    }

    /**
     * Stored quality codes: 0 auto, 1 high, 2 middle, 3 low.
     */
    @OnClick({R.id.settings_quality_high, R.id.settings_quality_middle, R.id.settings_quality_low, R.id.settings_quality_auto})
    void onQualityClick(View view) {
        switch (view.getId()) {
            case R.id.settings_quality_auto:
                PrefUtils.setSettingsQuality(0);
                break;
            case R.id.settings_quality_high:
                PrefUtils.setSettingsQuality(1);
                break;
            case R.id.settings_quality_low:
                PrefUtils.setSettingsQuality(3);
                break;
            case R.id.settings_quality_middle:
                PrefUtils.setSettingsQuality(2);
                break;
            default:
                break;
        }
        updateQualityRadios(view.getId());
    }

    /**
     * Refreshes the settings controls and the account section from the stored preferences.
     */
    protected void initToolbarTitle() {
        // Despite its name, this refreshes every settings control and the whole account section
        // from stored preferences; it runs on each resume.
        loggedIn = AccountUtils.validateAccount(); //Check if user is logged in
        switch (PrefUtils.getSettingsQuality()) {
            case 1:
                updateQualityRadios(R.id.settings_quality_high);
                break;
            case 2:
                updateQualityRadios(R.id.settings_quality_middle);
                break;
            case 3:
                updateQualityRadios(R.id.settings_quality_low);
                break;

            // Codes outside 1 to 3, including 0, select auto.
            default:
                updateQualityRadios(R.id.settings_quality_auto);
                break;
        }
        switch (PrefUtils.getSettingsConnection()) {
            case 1:
                updateWifiRadios(R.id.settings_wifi_4g_3g);
                break;
            // Any code other than 1 selects Wi-Fi only.
            default:
                updateWifiRadios(R.id.settings_wifi);
                break;
        }
        //Set autoplay checkbox as currently selected
        setCheckedSafely(mSettingsSwitchAutoplay, PrefUtils.getSettingsAutoplay());

        // Logged-out users cannot click the profile row.
        mProfileRelativeLayout.setClickable(loggedIn); //only logged in users can interact with the profile layout

        if (loggedIn) {
            // Subclass hook, run before the account views are filled.
            onReady();
            if (AccountUtils.isSubscribed()) { //If user has premium capabilities
                // The date row stays as it was when no expiry date is stored.
                if (DataUtils.hasText(PrefUtils.getSubValidTo())) {
                    //Show the subscription date only if it is available.
                    String formattedDate = DateUtils.Iso8601.formatDateTime(PrefUtils.getSubValidTo(), false);
                    mPremiumActive.setVisibility(View.VISIBLE);
                    mPremiumActive.setText(getString(cz.pelvalin.cra.core.R.string.settings_subscription_mask, formattedDate)); //Write that text to the premium active tag
                }

                ViewUtils.setButtonBackgroundTint(mAddDeviceButton, cz.pelvalin.cra.core.R.color.colorAccent);
                mDevicesContainer.setVisibility(View.VISIBLE);
                // The summary starts at zero used slots until refreshDevices gets a reply and
                // showDevices sets the real count.
                updateSlotsInfo(0);
                refreshDevices();
            }

            String profileImage = PrefUtils.getUserAvatarId(); //Load profile picture via glide
            // The avatar is loaded only when an avatar id is stored and an avatar URL can be
            // built; otherwise the image view keeps what it has.
            if (profileImage != null && !profileImage.isEmpty()) {
                GlideUrl avatarUrl = Controller.buildAvatarUrl(profileImage, AccountUtils.getDensityIconSize());
                if (avatarUrl != null) {
                    // Glide loads the avatar and crops it to a circle, reusing bitmaps from
                    // Glide's shared bitmap pool.
                    Glide.with(this).load(avatarUrl).bitmapTransform(new CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool())).into(mUserAvatarImageView);
                }
            }

            mSettingsTextDescription.setText(PrefUtils.getEmail2()); //Fill the description field
            mSettingsTextHello.setText(AccountUtils.getDisplayName()); //Get the name of the currently logged user and put it in the field
            mSettingsLogInButton.setText(cz.pelvalin.cra.core.R.string.settings_logout_button);// Log out Button
            ViewUtils.setButtonBackgroundTint(mSettingsLogInButton, cz.pelvalin.cra.core.R.color.colorAccent);
            ContextCompat.getColor(this, cz.pelvalin.cra.core.R.color.text_color_dark);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(getResources().getDimensionPixelSize(cz.pelvalin.cra.core.R.dimen.margin_16), getResources().getDimensionPixelSize(cz.pelvalin.cra.core.R.dimen.margin_4), 0, getResources().getDimensionPixelSize(cz.pelvalin.cra.core.R.dimen.margin_4));
            // The sub-profile row and its change button appear only when sub-profiles are enabled.
            if (PrefUtils.isSubprofilesEnabled()) {
                mSubprofileRelativelayout.setVisibility(View.VISIBLE);
                mSubprofileName.setText(AccountUtils.getSubProfileNickName());
                ViewUtils.setButtonBackgroundTint(mChangeProfileButton, cz.pelvalin.cra.core.R.color.colorAccent);
            }

        } else { //If user is not logged in, hide all the necessary layers and show non-logged in description and buttons.
            // A logged-out user sees no sub-profile, subscription, device or premium section, and
            // the account row shows sign-in text.
            mSubprofileRelativelayout.setVisibility(View.GONE);
            mPremiumActive.setVisibility(View.GONE);
            mDevicesContainer.setVisibility(View.GONE);
            mPremiumContainer.setVisibility(View.GONE);
            mSettingsTextDescription.setText(cz.pelvalin.cra.core.R.string.settings_no_account_description); //Account info
            mSettingsTextHello.setText(cz.pelvalin.cra.core.R.string.settings_no_account_title);
            mSettingsLogInButton.setText(cz.pelvalin.cra.core.R.string.navigation_title_login);//Change login button
            ViewUtils.setButtonBackgroundTint(mSettingsLogInButton, cz.pelvalin.cra.core.R.color.colorAccent);
            ContextCompat.getColor(this, cz.pelvalin.cra.core.R.color.text_color_light);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(getResources().getDimensionPixelSize(cz.pelvalin.cra.core.R.dimen.margin_16), getResources().getDimensionPixelSize(cz.pelvalin.cra.core.R.dimen.margin_4), 0, getResources().getDimensionPixelSize(cz.pelvalin.cra.core.R.dimen.margin_2));
        }
        // The autoplay row is visible in both states.
        mAutoplayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the settings are refreshed for a logged in user.
     */
    public abstract void onReady();

    /**
     * Subclass hook, run after onLoginClick has logged the user out.
     */
    protected abstract void onLoggedOut();

    /**
     * Calls {@link cz.pelvalin.cra.core.controller.Controller#requestSlots()}. Sets progress bar visible and hides the placeholder.
     */
    public void refreshDevices() {
        // The spinner stays visible until onEvent(NetEvent.SlotList) hides it, whether the reply
        // is a list or an error.
        mDeviceProgress.setVisibility(View.VISIBLE);
        mDevicesPlaceholder.setVisibility(View.GONE);
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SlotList.class) {
            @Override
            public void handle(Object params) {
                Controller.requestSlots();
            }
        });
    }

    /**
     * Shows loading dialog.
     */
    private void showLoadingDialog() {
        // Each call builds a new indeterminate progress dialog and keeps it so hideLoadingDialog
        // can dismiss it.
        mLoadingDialog = new MaterialDialog.Builder(this)
                .title(cz.pelvalin.cra.core.R.string.login_title_dialog_subprofile_loading)
                .content(cz.pelvalin.cra.core.R.string.alert_please_wait)
                .progress(true, 0)
                .build();
        mLoadingDialog.show();
    }

    /**
     * Hides loading dialog.
     */
    private void hideLoadingDialog() {
        // The null check and reset make a second hide call do nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1010 is handled as the login screen's result: a LoginEvent is posted on
        // EventBus for its subscribers, and a "message" extra is shown in a snackbar.
        if (requestCode == 1010) { //Handle the result of the login screen
            EventBus.getDefault().post(new LoginEvent());
            if (data != null && data.getExtras().containsKey("message")) {
                Snackbar.make(mToolbar, data.getStringExtra("message"), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on the posting thread, as EventBus does for methods named onEvent. A non-null event
     * name marks a failed request.
     */
    public void onEvent(NetEvent.SlotList event) {
        mDeviceProgress.setVisibility(View.GONE);
        if (event.name != null) {//Network Error Handling
            // Restores the row whose removal was pending, so the user can try the removal again.
            if (mPendingRemovalButton != null) {
                mPendingRemovalButton.setVisibility(View.VISIBLE);
            }
            if (mPendingRemovalProgressbar != null) {
                mPendingRemovalProgressbar.setVisibility(View.GONE);
            }
            Snackbar.make(scrollview, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
        } else if (event != null && event.deviceSlots != null) {
            // A successful reply replaces the whole list, which also drops any removal spinner.
            showDevices(event.deviceSlots);
        }
    }

    /**
     * Reply to an add-device request. A success with a slot id stores that id as this device's
     * slot and reloads the list, so the new row is marked as this device.
     */
    public void onEvent(NetEvent.Slot event) {
        if (event != null && event.name == null) {
            if (event.deviceSlot != null) {
                String deviceId = event.deviceSlot.getSlotId();
                if (deviceId != null) {
                    PrefUtils.setDeviceSlotId(deviceId);
                    mAddDeviceWrapper.setVisibility(View.GONE);
                    refreshDevices();
                }
            }
        } else {
            // On failure the add button returns in place of the spinner that the add-device
            // dialog's confirm step turned on.
            Snackbar.make(scrollview, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
            mAddDeviceButton.setVisibility(View.VISIBLE);
            mAddDeviceProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the user out and calls {@link #onLoggedOut()}, or opens the login screen when nobody is logged in.
     */
    @OnClick(R.id.settings_login_btn)
    void onLoginClick(View view) {
        // Uses the login state from the last initToolbarTitle call.
        if (loggedIn) {
            AccountUtils.logout(); //Handles logout
            // The stored avatar is replaced by the generic profile icon right away, before
            // onLoggedOut runs.
            mUserAvatarImageView.setImageResource(cz.pelvalin.cra.core.R.drawable.ic_profile); //Neutral avatar profile
            onLoggedOut();
        } else {//If person isn't logged in
            LoginActivity.startLogin(this);
        }
    }

    @OnClick(R.id.settings_nielsen)
    public void onNielsenSettingsClick() {
        startActivity(new Intent(this, NielsenOptOutActivity.class));
    }

    @Override
    protected void onPause() {
        // Unregistering here means network replies that arrive while the screen is paused are not
        // delivered to it; onResume registers again.
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows SubProfiles dialog.
     */
    @OnClick(R.id.settings_change_profile_btn)
    public void onProfileClick() {
        // When sub-profiles are disabled the click only writes a debug log.
        if (PrefUtils.isSubprofilesEnabled()) {
            // The loading dialog stays open until onEventMainThread(NetEvent.SubProfiles) gets the
            // reply.
            showLoadingDialog();
            ReloginHelper.getInstance().addPoster(
                    new ReloginHelper.Poster(NetEvent.SubProfiles.class) {
                        @Override
                        public void handle(Object params) {
                            Controller.requestSubProfiles();
                        }
                    });
        } else {
            DebugLog.logDebug("SubProfile selection is not supported. Change SUBPROFILES_ENABLED settings value to true.");
        }
    }

    /**
     * EventBus runs onEventMainThread methods on the main thread, which the dialog and snackbar
     * calls need. An error or an empty list shows the error and refreshes the settings; otherwise
     * the selection dialog opens.
     */
    public void onEventMainThread(NetEvent.SubProfiles event) {
        if (event.name != null || event.subProfiles.length == 0) {//Network Error Handling
            hideLoadingDialog();
            Snackbar.make(scrollview, Requester.getErrorMessage(this, event.error), Snackbar.LENGTH_LONG).show();
            initToolbarTitle();
        } else if (event != null) {
            hideLoadingDialog();
            showSubProfiles(event.subProfiles);
        }
    }

    /**
     * Stores the user profile data when the request succeeded.
     *
     * @param event Event that contains user profile data
     */
    @Override
    public void onEvent(NetEvent.UserProfile event) {
        // Profile data is saved only when the event carries no error name.
        if (event.name == null) {
            AccountUtils.saveUserProfile(event.userProfileData);
        }
    }

    @Override
    public void onStop() {
        // ReloginHelper is told about the stop before the base class handles it.
        ReloginHelper.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // ReloginHelper is told about the start after the base class has started the activity.
        ReloginHelper.getInstance().onStart(this);
    }

    /**
     * Marker annotation with source retention and no members; the compiler discards it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingsQuality {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingsConnection {
    }

    /**
     * Checks the quality radio button that belongs to the given quality row id.
     */
    private void updateQualityRadios(int radioId) {
        // The argument is a row id, not a radio id. Each known row checks its own radio and clears
        // the other three; other ids change nothing.
        switch (radioId) {
            case R.id.settings_quality_high:
                setCheckedSafely(mSettingsRadioQualityHigh, true);
                setCheckedSafely(mSettingsRadioQualityMiddle, false);
                setCheckedSafely(mSettingsRadioQualityLow, false);
                setCheckedSafely(mSettingsRadioQualityAuto, false);
                break;
            case R.id.settings_quality_middle:
                setCheckedSafely(mSettingsRadioQualityHigh, false);
                setCheckedSafely(mSettingsRadioQualityMiddle, true);
                setCheckedSafely(mSettingsRadioQualityLow, false);
                setCheckedSafely(mSettingsRadioQualityAuto, false);
                break;
            case R.id.settings_quality_low:
                setCheckedSafely(mSettingsRadioQualityHigh, false);
                setCheckedSafely(mSettingsRadioQualityMiddle, false);
                setCheckedSafely(mSettingsRadioQualityLow, true);
                setCheckedSafely(mSettingsRadioQualityAuto, false);
                break;
            case R.id.settings_quality_auto:
                setCheckedSafely(mSettingsRadioQualityHigh, false);
                setCheckedSafely(mSettingsRadioQualityMiddle, false);
                setCheckedSafely(mSettingsRadioQualityLow, false);
                setCheckedSafely(mSettingsRadioQualityAuto, true);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the connection radio button that belongs to the given connection row id.
     */
    private void updateWifiRadios(int radioId) {
        // Checks the radio for the given connection row and clears the other; unknown ids change
        // nothing.
        switch (radioId) {
            case R.id.settings_wifi_4g_3g:
                setCheckedSafely(mSettingsRadioWifi4g3g, true);
                setCheckedSafely(mSettingsRadioWifi, false);
                break;
            case R.id.settings_wifi:
                setCheckedSafely(mSettingsRadioWifi4g3g, false);
                setCheckedSafely(mSettingsRadioWifi, true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows messages according to slot count.
     *
     * @param slotCount Number of slots currently used.
     */
    private void updateSlotsInfo(int slotCount) {
        // The limit is re-read each time, so a changed limit shows on the next call.
        maxDevices = PrefUtils.getMaxSlotsCount2();
        String slotsInfo;
        // The branches are keyed to the maximum. Example: max 5 and 2 used gives the 234 text with
        // 5 - 2 = 3 left; 4 used gives the single-slot text.
        if (slotCount == maxDevices) {
            slotsInfo = getString(cz.pelvalin.cra.core.R.string.settings_slots_mask_full, maxDevices);
        } else if (slotCount == maxDevices - 1) {
            slotsInfo = getString(cz.pelvalin.cra.core.R.string.settings_slots_mask_1, maxDevices, 1);
        } else if (slotCount == 0) {
            // no slot is used, all slots are available
            slotsInfo = getString(cz.pelvalin.cra.core.R.string.settings_slots_mask_more, maxDevices, maxDevices);
        } else {
            slotsInfo = getString(cz.pelvalin.cra.core.R.string.settings_slots_mask_234, maxDevices, maxDevices - slotCount);
        }
        mSlotsInfo.setText(slotsInfo);
    }

    /**
     * Sets up click listeners.
     */
    private void setupClickListeners() {
        // Terms, help and premium each open a URL, looked up by key from UriUtils, in
        // SsoBrowserManagerActivity.
        mTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoBrowserManagerActivity.launch(ASettingsActivity.this, UriUtils.getUrl(UriUtils.TERMS_KEY));
            }
        });
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoBrowserManagerActivity.launch(ASettingsActivity.this, UriUtils.getUrl(UriUtils.HELP_KEY));
            }
        });
        mGetPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoBrowserManagerActivity.launch(ASettingsActivity.this, UriUtils.getUrl(UriUtils.PREMIUM_KEY));
            }
        });
        mAddDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showAddDeviceDialog(ASettingsActivity.this, new IConfirm() {
                    @Override
                    public void onConfirm() {
                        // After confirming, the add button becomes a spinner;
                        // onEvent(NetEvent.Slot) hides the wrapper on success or brings the button
                        // back on error.
                        mAddDeviceButton.setVisibility(View.GONE);
                        mAddDeviceProgress.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Toggles the mobile-data preference only while ConnectionController is enabled, then sets the
     * switch from the re-read stored value.
     */
    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ConnectionController.isEnabled()) {
                ConnectionController.getInstance().setPreferenceValue(!ConnectionController.getInstance().isPreferenceEnabled());
                mAllowMobileDataSwitch.setChecked(ConnectionController.getInstance().isPreferenceEnabled());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, because binding looks up the views in
        // it.
        setContentView(R.layout.settings_activity);
        butterKnifeUnbinder = ButterKnife.bind(this);
        // The check avoids registering twice, since onResume registers too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(cz.pelvalin.cra.core.R.string.drawer_settings);
            ViewUtils.getToolbarTitleView(mToolbar, className);
            ViewUtils.assignToolbarViewIds(mToolbar);
        }

        // An alpha of 255 makes the toolbar background fully opaque.
        mToolbar.getBackground().setAlpha(255);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ContextCompat.getColor(this, cz.pelvalin.cra.core.R.color.statusBarColor1));

        mVersion.setText(cz.pelvalin.cra.core.R.string.version_name);

        setupClickListeners();

        // The connection section and its click listener are present only while
        // ConnectionController is enabled.
        if (ConnectionController.isEnabled()) {
            mConnectionSettingsTitle.setVisibility(View.VISIBLE);
            mConnectionSettingsRow.setVisibility(View.VISIBLE);
            mConnectionSettingsDescription.setVisibility(View.VISIBLE);
            mAllowMobileDataSwitch.setChecked(ConnectionController.getInstance().isPreferenceEnabled());
            mAllowMobileDataRow.setOnClickListener(connectionClickListener);
        } else {
            mConnectionSettingsTitle.setVisibility(View.GONE);
            mConnectionSettingsRow.setVisibility(View.GONE);
            mConnectionSettingsDescription.setVisibility(View.GONE);
        }
        mNielsenSettingsRow.setVisibility(View.VISIBLE);
        // The rooted-device warning is only ever shown here; on other devices the layout keeps its
        // initial visibility.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            mRootWarningLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy: the row listener is cleared, the EventBus
        // registration removed, ReloginHelper told, and the bound views released.
        mAllowMobileDataRow.setOnClickListener(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ReloginHelper.getInstance().onDestroy();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        super.onDestroy();
    }

    @OnLongClick(R.id.settings_version)
    public boolean onVersionLongClick() {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause, then refreshes all controls in case preferences or login
        // state changed while the screen was away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initToolbarTitle();
    }
}

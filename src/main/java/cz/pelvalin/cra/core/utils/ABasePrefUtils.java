/*
 * Keeps the app's persistent settings and session data in the default SharedPreferences, behind
 * static getters and setters. Preference key names are resource strings resolved once at class
 * load. Simple setters go through saveValue, which builds an editor; applyValue then writes it
 * asynchronously and commitValue writes it synchronously. setUserData instead fills one editor
 * from login and profile responses and applies it once, and clearUserPrefs and resetAll undo parts
 * of that state. Several keys are format patterns, filled with a stream asset id or the stored
 * user id, so one resource string gives one key per asset or per user.
 */
package cz.pelvalin.cra.core.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.pelvalin.cra.ABaseApp;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.helpers.BuildHelper;
import cz.pelvalin.cra.core.models.Language;
import cz.pelvalin.cra.core.models.SocialProvider;
import cz.pelvalin.cra.core.models.appRating.AppRatingLastAction;
import cz.pelvalin.cra.core.models.prod.ProductSection;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.models.user.UserAccount;
import cz.pelvalin.cra.core.models.user.UserLevel;
import cz.pelvalin.cra.core.models.user.UserProfileData;
import cz.pelvalin.cra.core.videoplayer.trackers.ABaseGATracker;
import cz.pelvalin.cra.core.videoplayer.trackers.GATracker;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Preferences utils.
 */

@SuppressWarnings("ResourceType")
public abstract class ABasePrefUtils {
    /**
     * Log tag for the unsupported-type errors that putToEditor and saveValue report.
     */
    public static final String TAG = ABasePrefUtils.class.getSimpleName();
    /**
     * Weak cache of the default preferences instance, filled lazily by getPrefs and refilled
     * whenever the reference has been cleared.
     */
    private static WeakReference<SharedPreferences> prefsRef;

    /**
     * Preference keys, loaded from resources.
     */
    public static final String mainDrawerIndex = ABaseApp.getContext().getResources().getString(R.string
            .pref_main_drawer_index);
    /**
     * Every key field is resolved through ABaseApp.getContext() during static initialisation, so
     * this class must not be loaded before the application context is available. The resource text
     * is the actual key name, so renaming a resource string orphans values already stored under
     * the old name.
     */
    public static final String navigationDrawerLearned = ABaseApp.getContext().getResources().getString(R.string
            .pref_navigation_drawer_learned);
    public static final String settingsQuality = ABaseApp.getContext().getResources().getString(R.string
            .pref_settings_quality);
    public static final String settingsConnection = ABaseApp.getContext().getResources().getString(R.string
            .pref_settings_connection);
    public static final String settingsAutoplay = ABaseApp.getContext().getResources().getString(R.string
            .pref_settings_autoplay);

    public static final String accessToken = ABaseApp.getContext().getResources().getString(R.string
            .pref_access_token);
    public static final String refreshToken = ABaseApp.getContext().getResources().getString(R.string
            .pref_refresh_token);
    public static final String accessTokenExpireTime = ABaseApp.getContext().getResources().getString(R.string
            .pref_access_token_expire_time);
    public static final String firstname = ABaseApp.getContext().getResources().getString(R.string
            .pref_firstname);
    public static final String lastname = ABaseApp.getContext().getResources().getString(R.string
            .pref_lastname);
    public static final String email = ABaseApp.getContext().getResources().getString(R.string
            .pref_email);
    public static final String lastUpdatedTimestamp = ABaseApp.getContext().getResources().getString(R.string
            .pref_last_updated_timestamp);
    public static final String deviceSlotId = ABaseApp.getContext().getResources().getString(R.string
            .pref_device_slot_id);
    public static final String codebookChannels = ABaseApp.getContext().getResources().getString(R.string
            .pref_codebook_channels);
    public static final String codebookGenres = ABaseApp.getContext().getResources().getString(R.string
            .pref_codebook_genres);
    public static final String codebookThemes = ABaseApp.getContext().getResources().getString(R.string
            .pref_codebook_themes);
    public static final String codebookYears = ABaseApp.getContext().getResources().getString(R.string
            .pref_codebook_years);
    public static final String baseApiUri = ABaseApp.getContext().getResources().getString(R.string
            .pref_base_api_uri);
    public static final String baseWebUri = ABaseApp.getContext().getResources().getString(R.string
            .pref_base_web_uri);
    public static final String baseImgUri = ABaseApp.getContext().getResources().getString(R.string
            .pref_base_img_uri);
    public static final String admittance = ABaseApp.getContext().getResources().getString(R.string
            .pref_admittance);
    public static final String selectedProfileId = ABaseApp.getContext().getResources().getString(R.string
            .pref_selected_profile_id);
    public static final String selectedProfileNickname = ABaseApp.getContext().getResources().getString(R.string
            .pref_selected_profile_nickname);
    public static final String selectedProfileMaster = ABaseApp.getContext().getResources().getString(R.string
            .pref_selected_profile_master);
    public static final String subprofilesEnabled = ABaseApp.getContext().getResources().getString(R.string
            .pref_subprofiles_enabled);
    public static final String autoplayEnabled = ABaseApp.getContext().getResources().getString(R.string
            .pref_autoplay_enabled);
    public static final String lastPendingIntentId = ABaseApp.getContext().getResources().getString(R.string
            .pref_last_pending_intent_id);
    public static final String parentalControlLimit = ABaseApp.getContext().getResources().getString(R.string
            .pref_parental_control_limit);
    public static final String parentalControlEnabled = ABaseApp.getContext().getResources().getString(R.string
            .pref_parental_control_enabled);
    public static final String streamIdOfAlert = ABaseApp.getContext().getResources().getString(R.string
            .pref_stream_id_of_alert);
    public static final String timeshiftOffset = ABaseApp.getContext().getResources().getString(R.string
            .pref_timeshift_offset);
    public static final String connectionControllerEnabled = ABaseApp.getContext().getResources().getString(R.string
            .pref_connection_controller_enabled);
    public static final String maxSlotsCount = ABaseApp.getContext().getResources().getString(R.string
            .pref_max_slots_count);
    public static final String userCatalogue = ABaseApp.getContext().getResources().getString(R.string
            .pref_user_catalogue);
    public static final String lastSelectedCodebook = ABaseApp.getContext().getResources().getString(R.string
            .pref_last_selected_codebook);
    public static final String timeshiftEnabled = ABaseApp.getContext().getResources().getString(R.string
            .pref_timeshift_enabled);
    public static final String preferredUiLanguage = ABaseApp.getContext().getResources().getString(R.string
            .pref_preferred_ui_language);
    public static final String subValidTo = ABaseApp.getContext().getResources().getString(R.string
            .pref_sub_valid_to);
    public static final String socialProviders = ABaseApp.getContext().getResources().getString(R.string
            .pref_social_providers);
    public static final String authorizeUri = ABaseApp.getContext().getResources().getString(R.string
            .pref_authorize_uri);
    public static final String socialRedirectUris = ABaseApp.getContext().getResources().getString(R.string
            .pref_social_redirect_uris);
    public static final String socialClientId = ABaseApp.getContext().getResources().getString(R.string
            .pref_social_client_id);
    public static final String authMethodParamName = ABaseApp.getContext().getResources().getString(R.string
            .pref_auth_method_param_name);
    public static final String socialRedirectUri = ABaseApp.getContext().getResources().getString(R.string
            .pref_social_redirect_uri);
    public static final String userAvatarId = ABaseApp.getContext().getResources().getString(R.string
            .pref_user_avatar_id);
    public static final String userLocalPreferredAudioLanguage = ABaseApp.getContext().getResources().getString(R.string
            .pref_user_local_preferred_audio_language);
    public static final String userLocalPreferredSubtitlesLanguage = ABaseApp.getContext().getResources().getString(R
            .string.pref_user_local_preferred_subtitles_language);
    public static final String userId = ABaseApp.getContext().getResources().getString(R.string
            .pref_user_id);
    public static final String selectedLanguage = ABaseApp.getContext().getResources().getString(R.string
            .pref_selected_language);
    public static final String fcmToken = ABaseApp.getContext().getResources().getString(R.string
            .pref_fcm_token);
    public static final String appForegroundTime = ABaseApp.getContext().getResources().getString(R.string
            .pref_app_foreground_time);
    public static final String appInstallationTime = ABaseApp.getContext().getResources().getString(R.string
            .pref_app_installation_time);
    public static final String openedAssetsCount = ABaseApp.getContext().getResources().getString(R.string
            .pref_opened_assets_count);
    public static final String appRatingLastAction = ABaseApp.getContext().getResources().getString(R.string
            .pref_app_rating_last_action);
    public static final String appRatingSent = ABaseApp.getContext().getResources().getString(R.string
            .pref_app_rating_sent);
    public static final String appRatingSnoozeCount = ABaseApp.getContext().getResources().getString(R.string
            .pref_app_rating_snooze_count);
    public static final String readInfoMessageIds = ABaseApp.getContext().getResources().getString(R.string
            .pref_read_info_message_ids);

    /**
     * Clear all user preferences.
     */
    public static void clearUserPrefs() {
        // One editor collects every removal, so all user fields disappear in a single asynchronous
        // write instead of one write per key.
        SharedPreferences.Editor editor = getPrefs().edit();

        // Settings, the selected profile, the session id, codebooks, base URIs and the per-user
        // rating and usage keys are not in this list and survive a call to this method.
        editor.remove(accessToken);
        editor.remove(accessTokenExpireTime);
        editor.remove(refreshToken);
        editor.remove(firstname);
        editor.remove(lastname);
        editor.remove(admittance);
        editor.remove(email);
        editor.remove(lastUpdatedTimestamp);
        editor.remove(parentalControlLimit);
        editor.remove(userCatalogue);
        editor.remove(maxSlotsCount);
        editor.remove(preferredUiLanguage);
        editor.remove(subValidTo);
        editor.remove(userAvatarId);
        editor.remove(userId);

        // apply returns at once and writes to disk in the background; in-memory reads made right
        // after this call already see the keys as removed.
        editor.apply();
    }

    /**
     * Reset base URIs, codebooks, feature flags and timeshift offset.
     */
    public static void resetAll() {
        // The cast picks the String overload by name; each setter opens and writes its own editor,
        // so these steps are separate writes, not one transaction.
        ABasePrefUtils.setBaseApiUri((String) null);
        ABasePrefUtils.setBaseImgUri(null);
        ABasePrefUtils.setBaseWebUri(null);
        // Codebooks are reset to the empty string, the same default their getters return when
        // nothing is stored.
        ABasePrefUtils.setCodebookChannels("");
        ABasePrefUtils.setCodebookGenres("");
        ABasePrefUtils.setCodebookThemes("");
        ABasePrefUtils.setCodebookYears("");
        // The three feature flags and the offset go back to the values their getters use as
        // defaults: false, false, false and 0.
        ABasePrefUtils.setSubprofilesEnabled(false);
        ABasePrefUtils.setParentalControlEnabled(false);
        ABasePrefUtils.setTimeshiftEnabled(false);
        // This goes through commitValue, so the offset is on disk before resetAll returns; the
        // boolean flags above are applied asynchronously.
        ABasePrefUtils.setTimeshiftOffset(0);
    }

    /**
     * Put value to existing preference editor. Unsupported types are logged and skipped.
     *
     * @param editor existing {@link android.content.SharedPreferences.Editor}
     * @param key    wanted key
     * @param value  value to be saved
     * @return the same editor
     */
    private static SharedPreferences.Editor putToEditor(SharedPreferences.Editor editor, String key, Object value) {
        // Dispatch is on the runtime type of the boxed value; the order does not matter because
        // String, Integer, Boolean and Long do not overlap.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value or any other type lands here: nothing is put for the key, so a value
            // already stored under it stays unchanged. For example, passing a Date writes nothing
            // and logs "Cannot save Date".
            DebugLog.logErrorWithTag(TAG, "Cannot save " + (value == null ? "null" : value.getClass().getSimpleName()));
        }

        // The same editor is returned so callers can keep adding to it and apply everything at
        // once.
        return editor;
    }

    /**
     * Put value to a new editor and return it for saving. Unsupported types are logged and skipped.
     *
     * @param key   wanted key
     * @param value value for save
     */
    @SuppressLint("CommitPrefEdits")
    private static SharedPreferences.Editor saveValue(String key, Object value) {
        // Each call opens a fresh editor; the caller must call apply or commit on the result,
        // otherwise the change is never written.
        SharedPreferences.Editor editor = getPrefs().edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // As in putToEditor, a null value puts nothing, so the editor is returned without a
            // change for this key.
            DebugLog.logErrorWithTag(TAG, "Cannot save " + (value == null ? "null" : value.getClass().getSimpleName()));
        }
        return editor;
    }

    protected static SharedPreferences getPrefs() {
        // The reference is rebuilt both on first use and after the collector has cleared it;
        // PreferenceManager hands back the app's default preferences file each time.
        if (prefsRef == null || prefsRef.get() == null) {
            prefsRef = new WeakReference<>(PreferenceManager.getDefaultSharedPreferences(ABaseApp.getContext()));
        }

        return prefsRef.get();
    }

    public static void setMainDrawerIndex(int index) {
        // Stored asynchronously; the boxed Integer takes the putInt branch in saveValue.
        applyValue(mainDrawerIndex, index);
    }

    /**
     * The caller supplies the fallback index used when no index has been stored yet.
     */
    public static int getMainDrawerIndex(int defaultValue) {
        return getPrefs().getInt(mainDrawerIndex, defaultValue);
    }

    /**
     * Defaults to false until setNavigationDrawerLearned(true) has been stored.
     */
    public static boolean getNavigationDrawerLearned() {
        return getPrefs().getBoolean(navigationDrawerLearned, false);
    }

    public static void setNavigationDrawerLearned(boolean learned) {
        applyValue(navigationDrawerLearned, learned);
    }

    public static void setBaseApiUri(String uri) {
        // Committed synchronously so the new base URI is on disk before any request built from it.
        commitValue(baseApiUri, uri);
    }

    /**
     * @return stored API URI; the default production URL is the fallback for the main app variant, otherwise
     * {@code null}.
     */
    public static String getBaseApiUri() {
        // The stored URI wins; when no URI has been stored, the built-in production API address is
        // returned.
        return "_TvApp".equals("_TvApp")
                ? getPrefs().getString(baseApiUri, "https://api.tv-backend.example/api/v1/")
                : getPrefs().getString(baseApiUri, null);
    }

    public static void setBaseImgUri(String uri) {
        // Committed synchronously like the other base URIs.
        commitValue(baseImgUri, uri);
    }

    public static String getBaseImgUri() {
        return getPrefs().getString(baseImgUri, null);
    }

    public static void setBaseWebUri(String uri) {
        commitValue(baseWebUri, uri);
    }

    /**
     * Returns null when no web URI has been stored.
     */
    public static String getBaseWebUri() {
        return getPrefs().getString(baseWebUri, null);
    }

    /**
     * Committed synchronously, like the base URIs.
     */
    public static void setAuthorizeUri(String uri) {
        commitValue(authorizeUri, uri);
    }

    public static String getAuthorizeUri() {
        return getPrefs().getString(authorizeUri, null);
    }

    public static void setSocialRedirectUris(HashMap<String, String> map) {
        // The map is stored as one JSON string produced by Gson, for example a map of one provider
        // name to one redirect URI becomes a single JSON object with one entry.
        applyValue(socialRedirectUris, serializeSocialRedirectUris(map));
    }

    public static HashMap<String, String> getSocialRedirectUris() {
        // When nothing is stored, the empty-string default is handed to Gson, which yields null
        // rather than an empty map, so callers must handle null.
        return parseSocialRedirectUris(getPrefs().getString(socialRedirectUris, ""));
    }

    public static void setSocialClientId(String id) {
        applyValue(socialClientId, id);
    }

    public static void setAuthMethodParamName(String name) {
        applyValue(authMethodParamName, name);
    }

    public static void setSocialRedirectUri(String uri) {
        applyValue(socialRedirectUri, uri);
    }

    public static String getAuthMethodParamName() {
        // The auth method parameter, social redirect URI and client id all default to the empty
        // string, not null.
        return getPrefs().getString(authMethodParamName, "");
    }

    public static String getSocialRedirectUri() {
        return getPrefs().getString(socialRedirectUri, "");
    }

    public static String getSocialClientId() {
        return getPrefs().getString(socialClientId, "");
    }

    public static void setStreamIdOfAlert(String id) {
        applyValue(streamIdOfAlert, id);
    }

    public static String getStreamIdOfAlert() {
        // Defaults to the empty string when no alert stream id has been stored.
        return getPrefs().getString(streamIdOfAlert, "");
    }

    public static void setDeviceSlotId(String id) {
        applyValue(deviceSlotId, id);
    }

    /**
     * Unlike most string getters here, the slot id defaults to null, so null means no slot has
     * been stored.
     */
    public static String getDeviceSlotId() {
        return getPrefs().getString(deviceSlotId, null);
    }

    public static void setParentalControlEnabled(boolean enabled) {
        // Writes the flag directly through a fresh editor instead of applyValue; the effect is the
        // same asynchronous write.
        getPrefs().edit().putBoolean(parentalControlEnabled, enabled).apply();
    }

    public static boolean isParentalControlEnabled() {
        // The stored flag alone is not enough: the result is true only when
        // AccountUtils.isSubscribed() also returns true, so a stored true reads back as false for
        // an unsubscribed account.
        return getPrefs().getBoolean(parentalControlEnabled, false) && AccountUtils.isSubscribed();
    }

    public static void setSubprofilesEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(subprofilesEnabled, enabled).apply();
    }

    public static boolean isSubprofilesEnabled() {
        // Same rule as parental control: the stored flag counts only while
        // AccountUtils.isSubscribed() returns true.
        return getPrefs().getBoolean(subprofilesEnabled, false) && AccountUtils.isSubscribed();
    }

    public static boolean isConnectionControllerEnabled() {
        // Defaults to true, so the connection controller is on until it has been switched off
        // explicitly.
        return getPrefs().getBoolean(connectionControllerEnabled, true);
    }

    public static void setConnectionControllerEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(connectionControllerEnabled, enabled).apply();
    }

    public static void setSettingsQuality(int quality) {
        applyValue(settingsQuality, quality);
    }

    public static int getSettingsQuality() {
        // Quality and connection settings are plain int codes that default to 0 when never set.
        return getPrefs().getInt(settingsQuality, 0);
    }

    public static void setSettingsConnection(int connection) {
        applyValue(settingsConnection, connection);
    }

    public static int getSettingsConnection() {
        return getPrefs().getInt(settingsConnection, 0);
    }

    public static void setSettingsAutoplay(boolean autoplay) {
        applyValue(settingsAutoplay, autoplay);
    }

    public static boolean getSettingsAutoplay() {
        // Autoplay defaults to true when the user never changed it.
        return getPrefs().getBoolean(settingsAutoplay, true);
    }

    public static void setAccessToken(String token) {
        // A null token stores nothing and leaves the previous token in place, because saveValue
        // skips null values; clearUserPrefs is what removes it.
        applyValue(accessToken, token);
    }

    public static String getAccessToken() {
        return getPrefs().getString(accessToken, null);
    }

    public static long getAccessTokenExpireTime() {
        return getPrefs().getLong(accessTokenExpireTime, 0L);
    }

    public static String getRefreshToken() {
        // The refresh token is only written by setUserData, which stores the access token here
        // when the account has no refresh token.
        return getPrefs().getString(refreshToken, null);
    }

    public static void setCodebookChannels(String channels) {
        // Codebooks are committed synchronously, so a following read from another component sees
        // the new string.
        commitValue(codebookChannels, channels);
    }

    public static String getCodebookChannels() {
        // All four codebook getters return the empty string, the same value resetAll writes, when
        // nothing is stored.
        return getPrefs().getString(codebookChannels, "");
    }

    public static void setCodebookYears(String years) {
        commitValue(codebookYears, years);
    }

    public static String getCodebookYears() {
        return getPrefs().getString(codebookYears, "");
    }

    public static void setCodebookThemes(String themes) {
        commitValue(codebookThemes, themes);
    }

    public static String getCodebookThemes() {
        return getPrefs().getString(codebookThemes, "");
    }

    public static void setCodebookGenres(String genres) {
        commitValue(codebookGenres, genres);
    }

    public static String getCodebookGenres() {
        return getPrefs().getString(codebookGenres, "");
    }

    public static void setSubProfile(@Nullable SubProfileData subProfileData) {
        // Tracking runs first and any exception from it is printed and swallowed, so a tracker
        // failure never prevents the profile from being stored.
        try {
            if (subProfileData != null) {
                GATracker.getInstance().sendHit("4", subProfileData.getSubProfileId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null profile stores null strings, which SharedPreferences treats as removing those
        // keys, and stores master as false; all three values land in one asynchronous write.
        getPrefs().edit()
                .putString(selectedProfileId, subProfileData == null ? null : subProfileData.getSubProfileId())
                .putString(selectedProfileNickname, subProfileData != null ? subProfileData.getNickName() : null)
                .putBoolean(selectedProfileMaster, subProfileData != null && subProfileData.isMaster())
                .apply();
    }

    /**
     * Always returns a new object, never null; with no stored profile it carries an empty
     * nickname, an empty id and master false. The constructor takes the nickname before the id.
     */
    public static SubProfileData getSubProfile() {
        return new SubProfileData(
                getPrefs().getString(selectedProfileNickname, ""),
                getPrefs().getString(selectedProfileId, ""),
                getPrefs().getBoolean(selectedProfileMaster, false));
    }

    public static void setUserData(UserProfileData userProfileData, UserAccount account) {
        // All profile and token fields go into this single editor and are written together by the
        // apply at the end of the method.
        SharedPreferences.Editor editor = getPrefs().edit();

        // Tokens are written only when an account is passed; a null account leaves the stored
        // tokens untouched.
        if (account != null) {
            // Put access token into preferences.
            putValueToEditor(editor, accessToken, account.getAccessToken());
            if (account.getExpireTime() != null) {
                putValueToEditor(editor, accessTokenExpireTime, new Date().getTime() + account.getExpireTime() * 1000L);
            }

            // Put refresh token into preferences.
            if (account.getRefreshToken() != null && !account.getRefreshToken().isEmpty()) {
                putValueToEditor(editor, refreshToken, account.getRefreshToken());
            } else {
                // With no refresh token, or an empty one, the access token is stored under the
                // refresh-token key, so getRefreshToken then returns the access token.
                putValueToEditor(editor, refreshToken, account.getAccessToken());
            }
        }

        if (userProfileData != null) {
            try {
                // Tracker errors are printed and ignored so the profile data below is still
                // stored.
                GATracker.getInstance().sendHit("3", userProfileData.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Put user profile data.
            putValueToEditor(editor, lastUpdatedTimestamp, new Date().getTime());
            // The timestamp is stored as a long in milliseconds since the epoch and read back by
            // getLastUpdatedTimestamp; the user id becomes the suffix for all per-user keys below.
            putValueToEditor(editor, userId, userProfileData.getUserId());

            // If user exists, get profile data and put it into preferences.
            if (userProfileData.getUser() != null) {
                putValueToEditor(editor, firstname, userProfileData.getUser().getFirstname());
                putValueToEditor(editor, lastname, userProfileData.getUser().getSurname());
                // Whatever getLevel returns goes through putToEditor, so a value that is not a
                // String, Integer, Boolean or Long is logged and not stored; getUserLevel reads
                // this key back as a String.
                putValueToEditor(editor, admittance, userProfileData.getLevel());
                putValueToEditor(editor, email, userProfileData.getUser().getEmail());

                Map<String, String> avatarVariants = userProfileData.getUser().getAvatarVariants();
                if (avatarVariants != null) {
                    // The avatar map is keyed by icon size as a decimal string; for example, a
                    // density icon size of 96 looks up the key "96". A size with no entry leaves
                    // the previously stored avatar id in place.
                    String avatarId = avatarVariants.get(Integer.toString(AccountUtils.getDensityIconSize()));

                    if (avatarId != null) {
                        putValueToEditor(editor, userAvatarId, avatarId);
                    }
                }
            }

            // Take the catalogue from user settings if it has one, otherwise from the user.
            if (userProfileData.getSettings() != null && DataUtils.hasText(userProfileData.getSettings().getRegCatalogue())) {
                // The settings catalogue takes precedence whenever it has text; the user's
                // registration catalogue is only the fallback.
                putValueToEditor(editor, userCatalogue, userProfileData.getSettings().getRegCatalogue());

                // Refresh tracker on user catalogue change.
                ABaseGATracker.refreshTracker();
            } else {
                // If both the settings catalogue is empty and the user is null, the stored
                // catalogue is left unchanged.
                if (userProfileData.getUser() != null) {
                    putValueToEditor(editor, userCatalogue, userProfileData.getUser().getRegistrationCatalogue());

                    // Refresh tracker on user catalogue change.
                    GATracker.refreshTracker();
                }
            }

            // Put subscription into preferences if the subscription exists.
            if (userProfileData.getSubscription() != null) {
                // The validity value is stored as returned by the subscription and read back as a
                // String by getSubValidTo.
                putValueToEditor(editor, subValidTo, userProfileData.getSubscription().getValidUntil());
            }

            if (userProfileData.getSettings() != null) {
                // Get max slot count from userProfileData into preferences.
                if (userProfileData.getSettings().getMaxSlotsCount() != 0) {
                    putValueToEditor(editor, maxSlotsCount, userProfileData.getSettings().getMaxSlotsCount());
                }

                // Put preferred ui language into preferences and apply it.
                if (DataUtils.hasText(userProfileData.getSettings().getUiLanguage())) {
                    putValueToEditor(editor, preferredUiLanguage, userProfileData.getSettings().getUiLanguage());

                    // The language is applied to the running app straight away, even though the
                    // editor holding it is applied only at the end of this method. A language this
                    // build does not support is not applied.
                    new BuildHelper().applyLanguage(userProfileData.getSettings().getUiLanguage());
                }
            }

            // The age limit is kept only while a PIN is available; otherwise the key is removed so
            // getParentalControlLimit returns 0.
            if (userProfileData.getParentalControl() != null && userProfileData.getParentalControl().isPinAvailable()) {
                putValueToEditor(editor, parentalControlLimit, userProfileData.getParentalControl().getAgeRating());
            } else {
                editor.remove(parentalControlLimit);
            }
        }

        // Without this call none of the values collected above would be written.
        editor.apply();
    }

    /**
     * @return return stored session id
     */
    public static String getSessionId() {
        // The session cookie uses a fixed literal key rather than a resource string, and reads
        // back as null when no session has been stored.
        return getPrefs().getString("JSESSIONID", null);
    }

    public static void setSessionId(String sessionId) {
        // Committed synchronously so the session id is stored before the next request reads it.
        commitValue("JSESSIONID", sessionId);
    }

    public static void setPreferredAudioLanguage(@NonNull String streamAssetId, String language) {
        // The resource string is a format pattern: the asset id is substituted into it, so each
        // stream asset keeps its own audio language.
        getPrefs().edit().putString(String.format(userLocalPreferredAudioLanguage, streamAssetId), language).apply();
    }

    public static String getPreferredAudioLanguage(@Nullable String streamAssetId) {
        // A null or empty asset id returns null without reading the preferences, so no shared
        // fallback key is ever read.
        return streamAssetId != null && !streamAssetId.isEmpty()
                ? getPrefs().getString(String.format(userLocalPreferredAudioLanguage, streamAssetId), null)
                : null;
    }

    public static void setPreferredSubtitlesLanguage(@NonNull String streamAssetId, String language) {
        // Same per-asset key scheme as the audio language, built from the subtitles pattern.
        getPrefs().edit().putString(String.format(userLocalPreferredSubtitlesLanguage, streamAssetId), language).apply();
    }

    public static String getPreferredSubtitlesLanguage(@Nullable String streamAssetId) {
        return streamAssetId != null && !streamAssetId.isEmpty()
                ? getPrefs().getString(String.format(userLocalPreferredSubtitlesLanguage, streamAssetId), null)
                : null;
    }

    public static void setLastPendingIntentId(int pendingIntentId) {
        // Stored so the next pending intent id can be chosen relative to it; defaults to 0 when
        // never set.
        getPrefs().edit().putInt(lastPendingIntentId, pendingIntentId).apply();
    }

    public static int getLastPendingIntentId() {
        return getPrefs().getInt(lastPendingIntentId, 0);
    }

    public static void setLastSelectedSection(ProductSection section) {
        // Stores the constant name, so renaming a ProductSection constant breaks reading values
        // stored under the old name.
        applyValue(lastSelectedCodebook, section.name());
    }

    public static ProductSection getLastSelectedSection() {
        String value = getPrefs().getString(lastSelectedCodebook, "");
        // An empty value means nothing was stored and maps to HOME; any other value must exactly
        // match a constant name or valueOf throws IllegalArgumentException.
        return value.isEmpty() ? ProductSection.HOME : ProductSection.valueOf(value);
    }

    public static long getLastUpdatedTimestamp() {
        // Returns 0 until setUserData has stored a profile.
        return getPrefs().getLong(lastUpdatedTimestamp, 0L);
    }

    public static String getUserCatalogue() {
        return getPrefs().getString(userCatalogue, "");
    }

    public static void setTimeshiftEnabled(boolean enabled) {
        applyValue(timeshiftEnabled, enabled);
    }

    public static boolean getTimeshiftEnabled() {
        return getPrefs().getBoolean(timeshiftEnabled, false);
    }

    public static void setTimeshiftOffset(int offset) {
        // The offset is committed synchronously, the same way resetAll restores it to 0.
        commitValue(timeshiftOffset, offset);
    }

    public static int getTimeshiftOffset() {
        return getPrefs().getInt(timeshiftOffset, 0);
    }

    public static int getParentalControlLimit() {
        // Returns 0 when no limit is stored, which setUserData ensures when no PIN is available.
        return getPrefs().getInt(parentalControlLimit, 0);
    }

    public static void setUserCatalogue(String catalogue) {
        applyValue(userCatalogue, catalogue);
    }

    public static String getSubValidTo() {
        return getPrefs().getString(subValidTo, null);
    }

    public static void setSocialProviders(SocialProvider[] providers) {
        // Providers are stored as one semicolon-joined string built by serializeSocialProviders.
        applyValue(socialProviders, serializeSocialProviders(providers));
    }

    public static SocialProvider[] getSocialProviders() {
        // An empty stored string comes back as an empty array, never null.
        return parseSocialProviders(getPrefs().getString(socialProviders, ""));
    }

    private static String serializeSocialRedirectUris(HashMap<String, String> uris) {
        Gson gson = new Gson();
        return gson.toJson(uris);
    }

    private static HashMap<String, String> parseSocialRedirectUris(String uris) {
        // The TypeToken keeps the generic HashMap<String, String> type, which Gson needs to build
        // the right map; a stored "null" string, produced from a null map, also parses to null.
        return new Gson().fromJson(uris, new TypeToken<HashMap<String, String>>() {}.getType());
    }

    private static String serializeSocialProviders(SocialProvider[] socialProviders) {
        // Each provider's toString is followed by a separator, so two providers A and B give
        // "A;B;" and an empty or null array gives the empty string.
        String result = "";

        if (socialProviders != null && socialProviders.length != 0) {
            for (SocialProvider socialProvider : socialProviders) {
                result += socialProvider.toString() + ";";
            }
        }
        return result;
    }

    private static SocialProvider[] parseSocialProviders(String socialProviders) {
        SocialProvider[] result;

        if (socialProviders == null || socialProviders.isEmpty()) {
            result = new SocialProvider[0];
        } else {
            // split drops the trailing empty piece, so "A;B;" becomes two elements and the array
            // length matches the number of providers stored.
            String[] socialProvidersArray = socialProviders.split(";");
            result = new SocialProvider[socialProvidersArray.length];

            for (int i = 0; i < socialProvidersArray.length; i++) {
                // Each piece must be a name SocialProvider.valueOf accepts, so the round trip
                // holds only while toString returns exactly that name.
                result[i] = SocialProvider.valueOf(socialProvidersArray[i]);
            }
        }
        return result;
    }

    public static String getUserId() {
        // Null means no user is logged in; every per-user key helper below switches to the
        // unformatted key in that case.
        return getPrefs().getString(userId, null);
    }

    public static void setSelectedLanguage(Language language) {
        // Only the language code of the locale is stored, not country or variant, for example "cs"
        // for a Czech locale.
        getPrefs().edit().putString(selectedLanguage, language.getLocale().getLanguage()).apply();
    }

    public static Language getSelectedLanguage() {
        // Passes null to Language.fromString when no language has been stored.
        return Language.fromString(getPrefs().getString(selectedLanguage, null));
    }

    public static String getFirstname2() {
        return getPrefs().getString(firstname, "");
    }

    public static String getLastname() {
        return getPrefs().getString(lastname, "");
    }

    public static String getEmail2() {
        // Email defaults to null, while first name and last name default to the empty string.
        return getPrefs().getString(email, null);
    }

    public static String getUserAvatarId() {
        return getPrefs().getString(userAvatarId, null);
    }

    public static UserLevel getUserLevel() {
        String userAccessString = getPrefs().getString(admittance, null);
        // No stored level gives null instead of calling UserLevel.from.
        return userAccessString != null ? UserLevel.from(userAccessString) : null;
    }

    public static boolean hasPaidLevel() {
        // True only for the four levels listed; a missing level or any other level gives false.
        // Each getUserLevel call reads the preferences again.
        return getUserLevel() != null
                && (UserLevel.BASIC.equals(getUserLevel())
                || UserLevel.PREMIUM.equals(getUserLevel())
                || UserLevel.SVOD.equals(getUserLevel())
                || UserLevel.ELEMENTARY.equals(getUserLevel()));
    }

    public static int getMaxSlotsCount2() {
        // Falls back to 5 slots until setUserData stores a nonzero count from the user settings.
        return getPrefs().getInt(maxSlotsCount, 5);
    }

    public static String getFcmToken() {
        return getPrefs().getString(fcmToken, null);
    }

    public static void setAppForegroundTime(@Nullable long time) {
        // The key depends on the user currently stored, so values written before login and after
        // login live under different keys.
        getPrefs().edit().putLong(appForegroundTimeKey(), time).apply();
    }

    public static long getAppForegroundTime() {
        return getPrefs().getLong(appForegroundTimeKey(), 0L);
    }

    // Per-user key when a user id is stored, otherwise the plain key.
    private static String appForegroundTimeKey() {
        String userId = getUserId();
        // With a user id, the pattern is formatted with it, so user "42" gets the pattern with
        // "42" filled in; without one, the raw pattern string itself is the key.
        return userId == null ? appForegroundTime : String.format(appForegroundTime, userId);
    }

    public static void setAppInstallationTime(@Nullable Date date) {
        // The Date is stored as milliseconds since the epoch under the per-user installation key.
        getPrefs().edit().putLong(installationTimeKey(), date.getTime()).apply();
    }

    public static long getAppInstallationTime() {
        // -1 marks that no installation time has been stored for the current key.
        return getPrefs().getLong(installationTimeKey(), -1L);
    }

    private static String installationTimeKey() {
        String userId = getUserId();
        return userId == null ? appInstallationTime : String.format(appInstallationTime, userId);
    }

    public static void setOpenedAssetsCount(@Nullable int count) {
        getPrefs().edit().putInt(openedAssetsCountKey(), count).apply();
    }

    public static int getOpenedAssetsCount() {
        // Counts start at 0 for each user key.
        return getPrefs().getInt(openedAssetsCountKey(), 0);
    }

    private static String openedAssetsCountKey() {
        String userId = getUserId();
        return userId == null ? openedAssetsCount : String.format(openedAssetsCount, userId);
    }

    public static void setAppRatingLastAction(AppRatingLastAction action) {
        // A null action is ignored, so the last stored action cannot be cleared through this
        // setter.
        if (action != null) {
            // The action is stored as Gson JSON and rebuilt from it by getAppRatingLastAction.
            String json = new Gson().toJson(action, AppRatingLastAction.class);
            getPrefs().edit().putString(appRatingLastActionKey(), json).apply();
        }

    }

    public static AppRatingLastAction getAppRatingLastAction() {
        String json = getPrefs().getString(appRatingLastActionKey(), null);
        // No stored JSON gives null instead of an empty action.
        return json != null ? new Gson().fromJson(json, AppRatingLastAction.class) : null;
    }

    private static String appRatingLastActionKey() {
        String userId = getUserId();
        return userId == null ? appRatingLastAction : String.format(appRatingLastAction, userId);
    }

    public static void setAppRatingSent(@Nullable boolean sent) {
        getPrefs().edit().putBoolean(appRatingSentKey(), sent).apply();
    }

    public static boolean isAppRatingSent() {
        // Defaults to false per user key, so a new user, or the logged-out key, starts as not
        // rated.
        return getPrefs().getBoolean(appRatingSentKey(), false);
    }

    private static String appRatingSentKey() {
        String userId = getUserId();
        return userId == null ? appRatingSent : String.format(appRatingSent, userId);
    }

    public static void setAppRatingSnoozeCount(@Nullable int count) {
        getPrefs().edit().putInt(snoozeCountKey(), count).apply();
    }

    public static int getAppRatingSnoozeCount() {
        // The snooze count starts at 1, not 0, when nothing is stored for the current key.
        return getPrefs().getInt(snoozeCountKey(), 1);
    }

    private static String snoozeCountKey() {
        String userId = getUserId();
        return userId == null ? appRatingSnoozeCount : String.format(appRatingSnoozeCount, userId);
    }

    public static void setReadInfoMessageIds(Set<String> messageIds) {
        // The whole set replaces the stored one; unlike the rating keys, this key is not per user.
        getPrefs().edit().putStringSet(readInfoMessageIds, messageIds).apply();
    }

    public static Set<String> getReadInfoMessageIds() {
        // A new empty set is the default; the set returned by getStringSet must not be changed in
        // place, so callers change a copy and store it with setReadInfoMessageIds.
        return getPrefs().getStringSet(readInfoMessageIds, new HashSet<String>());
    }

    public static void clearReadInfoMessageIds() {
        // Removes the key entirely, so the next read returns a new empty set.
        getPrefs().edit().remove(readInfoMessageIds).apply();
    }

    /**
     * Delegates to {@link #putToEditor(SharedPreferences.Editor, String, Object)}.
     */
    private static SharedPreferences.Editor putValueToEditor(SharedPreferences.Editor editor, String token, Object value) {
        // Same behaviour as putToEditor: null or an unsupported type leaves the key unchanged.
        return putToEditor(editor, token, value);
    }

    /**
     * Save value to preferences asynchronously.
     *
     * @param key   The name of the preference to modify
     * @param value The new value for the preference.
     */
    private static void applyValue(String key, Object value) {
        // Writes asynchronously in the background; used for values whose disk timing does not
        // matter to the next read.
        saveValue(key, value).apply();
    }

    /**
     * Save value to preferences synchronously.
     *
     * @param key   The name of the preference to modify
     * @param value The new value for the preference.
     */
    private static void commitValue(String key, Object value) {
        // commit blocks until the write finishes; its boolean result is not checked here.
        saveValue(key, value).commit();
    }
}

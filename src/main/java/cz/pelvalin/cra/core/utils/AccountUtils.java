/*
 * Keeps the signed-in account's state in PrefUtils and starts login, token refresh, profile and
 * logout requests through Controller. validateAccount is the gate for the session checks. It
 * requires both stored tokens and wipes a half-present account, so checkSession and relogin act
 * only on a complete one. logout resets stored account, session and notification state before
 * handing a LoginEvent to EventBus.getDefault().post. The rest read stored profile fields for display,
 * subscription level and icon sizing.
 */
package cz.pelvalin.cra.core.utils;

import android.content.Context;

import cz.pelvalin.cra.ABaseApp;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.LoginEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.models.user.UserAccount;
import cz.pelvalin.cra.core.models.user.UserLevel;
import cz.pelvalin.cra.core.models.user.UserProfileData;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class AccountUtils {

    public static final String TAG = AccountUtils.class.getSimpleName();

    public static void loginWithAuthCode(Context context, String code) {
        DebugLog.logDebugWithTag(TAG, "Logging in by authorization code " + code);
        Controller.requestAccountLogin(context, code);
    }

    public static void saveUserProfile(UserProfileData userProfileData) {
        PrefUtils.setUserData(userProfileData, null);
        DebugLog.logDebugWithTag(TAG, "User profile updated");
    }

    public static void loginWith(final String id, final String accessToken) {
        DebugLog.logDebugWithTag(TAG, "Logging in by " + id);
        Controller.requestLogin(id, accessToken);
    }

    /**
     * True only when both tokens are stored. If either is missing the account is cleared, but the
     * log line appears only when exactly one token exists, so an account with no tokens at all is
     * cleared silently.
     */
    public static boolean validateAccount() {
        boolean hasAccessToken = PrefUtils.getAccessToken() != null;
        boolean hasRefreshToken = PrefUtils.getRefreshToken() != null;

        if (!hasAccessToken || !hasRefreshToken) {
            PrefUtils.clearUserPrefs();

            if ((!hasAccessToken && hasRefreshToken) || (hasAccessToken && !hasRefreshToken)) {
                DebugLog.logDebugWithTag(TAG, "User account was logged out for incomplete account info.");
            }

            return false;
        }

        return true;
    }

    /**
     * Returns true only for a non-null account with isOperationCompleted set, which is then saved.
     * An incomplete operation removes that account's access token and returns false, and a null
     * account changes nothing.
     */
    public static boolean storeAccount(boolean isOperationCompleted, UserAccount userAccount) {
        boolean isAccountStored = false;

        if (userAccount != null) {
            if (isOperationCompleted) {
                PrefUtils.setUserData(null, userAccount);

                DebugLog.logDebugWithTag(TAG, "Access token expires in " + userAccount.getExpireTime() + " s");

                isAccountStored = true;
            } else {
                PrefUtils.getPrefs().edit().remove(PrefUtils.accessToken).apply();
            }
        }

        return isAccountStored;
    }

    public static void refreshAccessToken() {
        DebugLog.logDebugWithTag(TAG, "Refreshing access token");
        Controller.requestTokenRefresh();
    }

    /**
     * The removal request carries the stored notification token; the session cookie is cleared
     * with the account.
     */
    public static void logout() {
        if(PrefUtils.getFcmToken() != null && !PrefUtils.getFcmToken().isEmpty()) {
            Controller.removeNotificationToken(PrefUtils.getFcmToken());
        }

        PrefUtils.clearUserPrefs();
        PrefUtils.setSessionId("");

        EventBus.getDefault().post(new LoginEvent());

        // Flavor-specific handling
        if("_PrimaPlay".equals("_PrimaPlay")) {
            Controller.requestInitConfig();
        }

        DebugLog.logDebugWithTag(TAG, "User account was logged out.");
    }

    /**
     * Both names empty gives "—", and an empty first name gives the last name alone. Otherwise the
     * names are joined by a space, so first name "A" with an empty last name yields "A " with a
     * trailing space.
     */
    public static String getDisplayName() {
        if (PrefUtils.getFirstname2().isEmpty() && PrefUtils.getLastname().isEmpty()) {
            return "—";
        }

        if (PrefUtils.getFirstname2().isEmpty()) {
            return PrefUtils.getLastname();
        }

        return PrefUtils.getFirstname2() + " " + PrefUtils.getLastname();
    }

    public static String getSubProfileNickName() {
        if (!PrefUtils.getSubProfile().getSubProfileId().isEmpty()) {
            SubProfileData subProfileData = PrefUtils.getSubProfile();

            if (subProfileData.getSubProfileId() != null && !subProfileData.getNickName().isEmpty()) {
                return subProfileData.getNickName();
            }
        }

        return "—";
    }

    public static boolean isSessionExpired() {
        // A stored expire time of 0 never counts as expired. Otherwise a 120000 ms grace is added:
        // with expire time T, now at T + 60000 gives false and now at T + 120001 gives true.
        if (PrefUtils.getAccessTokenExpireTime() != 0 && (new Date().getTime() > PrefUtils.getAccessTokenExpireTime() + 120000L)) {
            return true;
        }

        return false;
    }

    public static boolean isSubscribed() {
        return PrefUtils.getUserLevel() != null && (UserLevel.BASIC.equals(PrefUtils.getUserLevel()) || UserLevel.PREMIUM.equals(PrefUtils.getUserLevel()) || UserLevel.SVOD.equals(PrefUtils.getUserLevel()));
    }

    public static void checkSession() {
        // validateAccount may clear a partial account, and short-circuiting means expiry is
        // checked only when both tokens exist.
        if (validateAccount() && isSessionExpired()) {
            relogin();
        }
    }

    public static void relogin() {
        if (validateAccount()) {
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.UserProfile.class) {
                @Override
                public void handle(Object object) {
                    Controller.requestUserProfile();
                }
            });
        }
    }

    /**
     * Size grows with density: mdpi 60, hdpi 90, xhdpi 120, xxhdpi 180 and xxxhdpi 240, which is
     * 60 times 1, 1.5, 2, 3 and 4. A null or unrecognised folder keeps 120.
     */
    public static int getDensityIconSize() {
        int value = 120;

        if (ABaseApp.imageFolder != null) {
            switch (ABaseApp.imageFolder) {
                case "xxxhdpi": {
                    value = 240;
                    break;
                }
                case "xxhdpi": {
                    value = 180;
                    break;
                }
                case "xhdpi": {
                    value = 120;
                    break;
                }
                case "hdpi": {
                    value = 90;
                    break;
                }
                case "mdpi": {
                    value = 60;
                    break;
                }
            }
        }

        return value;
    }
}

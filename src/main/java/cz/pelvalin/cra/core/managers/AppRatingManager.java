package cz.pelvalin.cra.core.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.models.appRating.AppRatingLastAction;
import cz.pelvalin.cra.core.models.appRating.AppRatingStats;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This is a manager class that is responsible for app rating.
 * It also reads and writes to a preference.
 *
 * @see AppRatingLastAction
 */
public class AppRatingManager {

    /**
     * Shared instance, created lazily by getInstance. It holds feedbackEmail.
     */
    protected static AppRatingManager instance;
    public String feedbackEmail;

    /**
     * Upper bound for the snooze counter. With 4, the stored counter runs 1,2,3,4 and then back to
     * 1.
     */
    private static int maxSnoozeCount = 4;

    public static AppRatingManager getInstance() {
        if (instance == null) {
            instance = new AppRatingManager();
        }

        return instance;
    }

    /**
     * Handle the sending feedback functionality.
     *
     * @param context - screen context
     */
    public static void sendFeedback(Context context) {
        // A missing address falls back to an empty mailto recipient, so the user picks one in the
        // mail app.
        String toEmail = getInstance().feedbackEmail;
        String firstName = AccountUtils.getDisplayName();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", toEmail != null ? toEmail : "", null));
        // The subject format receives the user's name, the version text and the build number. A
        // null name becomes an empty string.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.feedback_email_subject), firstName != null ? firstName : "", "3.12.8", 1919));
        emailIntent.putExtra(Intent.EXTRA_TEXT, (firstName != null ? firstName + ", " : "") + "3.12.8" + " (" + 1919 + ")");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is required to start an activity from a non-activity context.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.feedback_email_send_action)));

        // Opening the mail chooser already counts as sending feedback, even if the user cancels.
        recordAction(AppRatingLastAction.ActionType.SENT_FEEDBACK);
    }

    /**
     * Handles events after performing action on app rating screen.
     *
     * @param action type of performed action
     */
    public static void recordAction(AppRatingLastAction.ActionType action) {

        // Every action except SNOOZED stores 1. SNOOZED stores the counter value read before it is
        // advanced.
        int snoozeCounter = 1;
        String dateTime = DateUtils.Iso8601.formatIsoDateUtc(Calendar.getInstance().getTime().getTime());
        if (action == AppRatingLastAction.ActionType.SNOOZED) {
            snoozeCounter = PrefUtils.getAppRatingSnoozeCount();
            // the stored counter wraps around after reaching the maximum
            PrefUtils.setAppRatingSnoozeCount((snoozeCounter == maxSnoozeCount) ? 1 : (snoozeCounter + 1));
        }
        // The last action is persisted before the controller is notified, so the update can read
        // the new value.
        PrefUtils.setAppRatingLastAction(new AppRatingLastAction(dateTime, snoozeCounter, action));

        Controller.sendAppRatingStats();

        if (action == AppRatingLastAction.ActionType.RATED) {
            PrefUtils.setAppRatingSent(true);

            // After a rating, the usage counters go back to zero. Elapsed time and launch count
            // then stop growing, because isAppRatingSent is true.
            reset();
        }
    }

    /**
     * Add time that the user spent in the app.
     *
     * @param startDate starting date
     * @param endDate ending date
     */
    public static void addElapsedTime(Date startDate, Date endDate) {
        if (!PrefUtils.isAppRatingSent()) {
            // Adds the session length in milliseconds, for example 10:00:00 to 10:05:00 adds
            // 300000. If endDate is before startDate, the total goes down.
            PrefUtils.setAppForegroundTime(PrefUtils.getAppForegroundTime() + (endDate.getTime() - startDate.getTime()));
        }
    }

    /**
     * Increments count of application launch.
     */
    public static void incrementLaunchCount() {
        if (!PrefUtils.isAppRatingSent()) {
            PrefUtils.setOpenedAssetsCount(PrefUtils.getOpenedAssetsCount() + 1);
        }
    }

    /**
     * Redirects to the app rating screen in PlayStore.
     *
     * @param context - screen context
     */
    public static void rateApp(Context context) {
        boolean openedInPlayStore = false;

        // Only a market activity from this package is used. Any other handler falls through to the
        // web link.
        String playStorePackageName = "com.android.vending";
        String appPackageName = context.getPackageName();

        Intent modifiedUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(modifiedUrlIntent, 0);
        for (ResolveInfo ri : activities) {
            ActivityInfo activityInfo = ri.activityInfo;
            if (activityInfo.applicationInfo.packageName.equals(playStorePackageName)) {
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                modifiedUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                modifiedUrlIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // These flags bring the store into its own task and clear anything above the
                // target screen.
                modifiedUrlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                modifiedUrlIntent.setComponent(componentName);
                context.startActivity(modifiedUrlIntent);
                openedInPlayStore = true;
                break;
            }
        }

        // The web page is the fallback when no Play Store activity can handle the market URL.
        if (!openedInPlayStore) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        // Recorded as rated once the store is opened, whether or not the user actually submits a
        // rating.
        recordAction(AppRatingLastAction.ActionType.RATED);
    }

    /**
     * Resets the preferences.
     */
    public static void reset() {
        PrefUtils.setAppForegroundTime(0L);
        PrefUtils.setOpenedAssetsCount(0);
    }

    /**
     * Dates are reported as ISO-8601 UTC and elapsed time as a duration string.
     */
    public static AppRatingStats getStats() {
        return new AppRatingStats(DateUtils.Iso8601.formatIsoDateUtc(PrefUtils.getAppInstallationTime()),
                                  PrefUtils.getOpenedAssetsCount(),
                                  DateUtils.Iso8601.toDurationString(PrefUtils.getAppForegroundTime()),
                                  PrefUtils.getAppRatingLastAction());
    }
}

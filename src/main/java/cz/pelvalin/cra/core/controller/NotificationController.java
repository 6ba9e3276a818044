/*
 * Schedules, cancels and restores reminder alarms for live-stream and programme-guide entries, and
 * posts status-bar notifications. A single instance is created by init from a Context, which also
 * initializes Database. Add methods store an entry through Database, then register an RTC
 * broadcast alarm to a receiver class with the entry's details as extras. Each alarm's request
 * code comes from a counter persisted in PrefUtils. Restore methods re-read the stored rows and
 * register a fresh alarm per row, and cancel methods delete matching rows and report with a toast.
 */
package cz.pelvalin.cra.core.controller;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.database.Database;
import cz.pelvalin.cra.core.receivers.EpgNotificationReceiver;
import cz.pelvalin.cra.core.receivers.LiveStreamNotificationReceiver;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.PrefUtils;

import java.util.Map;

public class NotificationController {
    /**
     * Taken from the context in the constructor; the add and restore methods register their
     * broadcasts with it.
     */
    private AlarmManager alarmManager;
    /**
     * Used for toasts, string resources and building the receiver intents.
     */
    private Context context;

    /**
     * Set once by init; getInstance fails until then.
     */
    private static NotificationController instance = null;

    /**
     * Database.init runs here so the Database.getInstance() calls in the other methods find an
     * initialized database.
     */
    private NotificationController(@NonNull Context context) {
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
        Database.init(context);
    }

    /**
     * Throws IllegalStateException if init has not been called yet.
     */
    public static NotificationController getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NotificationController is not initialized");
        }
        return instance;
    }

    /**
     * A second call keeps the first instance and ignores the new context.
     */
    public static void init(@NonNull Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }
    }

    /**
     * Static, so it works without init. The ticker argument becomes the content title and title
     * becomes the content text.
     */
    public static void showNotification(@NonNull Context context, @NonNull String ticker, @NonNull String title, @Nullable Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cra_channel_default")
            .setSmallIcon(R.drawable.ic_notification_white_48dp)
            .setContentTitle(ticker)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setContentText(title);

        if (intent != null) {
            // The intent's hash is the request code; with flag 0, an existing PendingIntent
            // matching the same intent and code is reused.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, intent.hashCode(), intent, 0);
            builder.setContentIntent(pendingIntent);
        }

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no NotificationManager, nothing is posted and no error is raised.
        if (manager != null) {
            // From API 26 a notification needs an existing channel, so the default channel is
            // created the first time it is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("cra_channel_default") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("cra_channel_default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(notificationChannel);
            }

            // The id is the Notification object's hash, so separate calls usually post separate
            // entries instead of replacing one.
            manager.notify(notification.hashCode(), notification);
        }
    }

    /**
     * Deletes the stored rows matching id, title and start time; a toast appears only when at
     * least one row was removed.
     */
    public void cancelLiveStreamNotification(@NonNull String productID, @NonNull String productTitle, long epgStartTime) {
        int numberOfUpdatedRows = Database.getInstance().deleteLiveStreamAlarm(productID, productTitle, epgStartTime);

        if (numberOfUpdatedRows > 0) {
            DebugLog.logDebug(productTitle + " was removed from database");
            String messageFormat = context.getString(R.string.alert_cancel_notification_program);
            Toast.makeText(context, String.format(messageFormat, productTitle), Toast.LENGTH_LONG).show();
        }
        else {
            DebugLog.logDebug("Nothing was removed from database");
        }
    }

    /**
     * Returns false, after an error toast, when the input is invalid or the database insert fails.
     * Otherwise it returns true after the alarm is set.
     */
    public boolean addLiveStreamNotification(String productID, @NonNull String productTitle, long epgStartTime, long epgEndTime, String epgDescription) {
        boolean addedSuccessfully = false;
        // A negative start time, for example -1, is rejected before anything is stored.
        if (productID == null || productTitle == null || epgStartTime < 0) {
            Toast.makeText(context, context.getString(R.string.alert_error_unable_to_create), Toast.LENGTH_LONG).show();
            return false;
        }

        // save alarm in database
        long newRowID = Database.getInstance().insertLiveStreamAlarm(productID, productTitle, epgStartTime, epgEndTime, epgDescription);

        // A negative row id counts as a failed insert, and no alarm is registered.
        if (newRowID < 0) {
            Toast.makeText(context, context.getString(R.string.alert_error_unable_to_create), Toast.LENGTH_LONG).show();
            return false;
        } else {
            DebugLog.logDebug(productTitle + " was added to database");
        }

        // The extra keys are the same literals the restore method uses, so any change to them has
        // to be made in both places.
        Intent intent = new Intent(context, LiveStreamNotificationReceiver.class);
        intent.putExtra("product-id-asfa3", productID);
        intent.putExtra("product-title-90as", productTitle);
        // The start time is passed as a string, as the receivers read it.
        intent.putExtra("time-e8932", Long.toString(epgStartTime));

        // this counter is used to distinguish pending intents for alarm manager
        int requestCode = PrefUtils.getLastPendingIntentId() + 1;
        // The new value is saved before the PendingIntent is built. For example, a stored value of
        // 41 gives code 42, and the next add gets 43.
        PrefUtils.setLastPendingIntentId(requestCode);

        // Trigger time example: a start of 1,000,000 ms fires at 700,000 ms. RTC alarms do not
        // wake a sleeping device.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

        // alarm fires 5 minutes before the start
        alarmManager.set(AlarmManager.RTC, (epgStartTime - 300000L), alarmIntent);
        DebugLog.logDebug(productTitle + " alarm intent set");

        addedSuccessfully = true;
        String messageFormat = context.getString(R.string.alert_setup_notification_program);
        Toast.makeText(context, String.format(messageFormat, productTitle), Toast.LENGTH_LONG).show();
        return addedSuccessfully;
    }


    /**
     * Follows the live-stream flow, but it keys the entry by the channel's external id and stores
     * many more fields than it passes in the intent.
     */
    public boolean addEpgNotification(@NonNull String epgChannelExternalID, String productID, @NonNull String productTitle, long epgStartTime, long epgEndTime, String episodeTitle, String seriesTitle, Map<String, String> secondScreen, String channelID, String channelTitle, String programPicture) {
        boolean addedSuccessfully = false;
        // Unlike the live-stream variant, a null productID is accepted here.
        if (epgChannelExternalID == null || productTitle == null || epgStartTime < 0) {
            Toast.makeText(context, String.format(context.getString(R.string.alert_error_unable_to_create)), Toast.LENGTH_LONG).show();
            return false;
        }

        // save alarm in database
        long newRowID = Database.getInstance().insertEpgAlarm(epgChannelExternalID, productID, productTitle, epgStartTime, epgEndTime, episodeTitle, seriesTitle, secondScreen, channelID, channelTitle, programPicture);

        // The same negative row id check applies: no alarm is registered on failure.
        if (newRowID < 0) {
            Toast.makeText(context, context.getString(R.string.alert_error_unable_to_create), Toast.LENGTH_LONG).show();
            return false;
        } else {
            DebugLog.logDebug(productTitle + " was added to database");
        }

        Intent intent = new Intent(context, EpgNotificationReceiver.class);
        intent.putExtra("channel-external-id-8saf", epgChannelExternalID);
        intent.putExtra("product-title-90as", productTitle);
        intent.putExtra("time-e8932", Long.toString(epgStartTime));
        // Only four extras reach the receiver; the other fields stay in the database row.
        intent.putExtra("channel-id-2a345", channelID);

        // this counter is used to distinguish pending intents for alarm manager
        int requestCode = PrefUtils.getLastPendingIntentId() + 1;
        // Live-stream and EPG alarms draw codes from this one shared counter.
        PrefUtils.setLastPendingIntentId(requestCode);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

        // alarm fires 5 minutes before the start
        alarmManager.set(AlarmManager.RTC, (epgStartTime - 300000L), alarmIntent);

        DebugLog.logDebug(productTitle + " alarm intent set");

        addedSuccessfully = true;
        Toast.makeText(context, String.format(context.getString(R.string.alert_setup_notification_program), productTitle), Toast.LENGTH_LONG).show();
        return addedSuccessfully;
    }

    /**
     * Re-registers one alarm for every stored EPG row, and each gets a new request code.
     */
    public void restoreEpgNotifications() {
        Cursor alarmCursor = Database.getInstance().getEpgAlarms();
        // A null cursor or an empty result is logged, and the cursor is closed if it exists.
        if (alarmCursor != null && alarmCursor.moveToFirst()) {
            while (!alarmCursor.isAfterLast()) {
                // Columns are read by position (2, 3, 5 and 10), which depends on the column order
                // of the query.
                String productTitle = alarmCursor.getString(2);
                // The start time is stored as text; a non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                long epgStartTime = Long.parseLong(alarmCursor.getString(3));
                String channelID = alarmCursor.getString(5);
                String epgChannelExternalID = alarmCursor.getString(10);

                Intent intent = new Intent(context, EpgNotificationReceiver.class);
                intent.putExtra("channel-external-id-8saf", epgChannelExternalID);
                intent.putExtra("product-title-90as", productTitle);
                intent.putExtra("time-e8932", Long.toString(epgStartTime));
                intent.putExtra("channel-id-2a345", channelID);

                // Numbering continues from the last stored code, and later adds continue from the last restored code.
                int requestCode = PrefUtils.getLastPendingIntentId() + 1;

                // Each row uses one counter value. For example, a last value of 10 with three rows
                // gives 11, 12 and 13, leaving 13 stored.
                PrefUtils.setLastPendingIntentId(requestCode);
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

                // Here the trigger time is the stored start time itself, with no five-minute
                // offset.
                alarmManager.set(AlarmManager.RTC, epgStartTime, alarmIntent);
                DebugLog.logDebug(productTitle + " alarm intent restored");
                alarmCursor.moveToNext();
            }
            alarmCursor.close();
        } else {
            DebugLog.logDebug("Set up epg notification failed");
            if (alarmCursor != null) {
                alarmCursor.close();
            }
        }
    }

    /**
     * Matches rows by channel id, channel title and start time; the toast names the channel title.
     */
    public void cancelEpgNotification(@NonNull String channelID, @NonNull String channelTitle, long epgStartTime) {
        int numberOfUpdatedRows = Database.getInstance().deleteEpgAlarm(channelID, channelTitle, epgStartTime);

        if (numberOfUpdatedRows > 0) {
            DebugLog.logDebug(channelTitle + " was removed from database");
            Toast.makeText(context, String.format(context.getString(R.string.alert_cancel_notification_program), channelTitle), Toast.LENGTH_LONG).show();
        }
        else {
            DebugLog.logDebug("Nothing was removed from database");
        }
    }

    /**
     * Re-registers one live-stream alarm for each stored row, with the same cursor handling as the
     * EPG restore.
     */
    public void restoreLiveStreamNotifications() {
        Cursor alarmCursor = Database.getInstance().getLiveStreamAlarms();
        if (alarmCursor != null && alarmCursor.moveToFirst()) {
            while (!alarmCursor.isAfterLast()) {
                String productID = alarmCursor.getString(1);
                String productTitle = alarmCursor.getString(2);
                // Columns 1 to 3 are read as product id, title and start time (column 0 is the
                // row id), which depends on the cursor's column order.
                long epgStartTime = Long.parseLong(alarmCursor.getString(3));

                Intent intent = new Intent(context, LiveStreamNotificationReceiver.class);
                intent.putExtra("product-id-asfa3", productID);
                intent.putExtra("product-title-90as", productTitle);
                intent.putExtra("time-e8932", Long.toString(epgStartTime));

                // This shares the counter sequence with the other add and restore methods.
                int requestCode = PrefUtils.getLastPendingIntentId() + 1;

                PrefUtils.setLastPendingIntentId(requestCode);
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

                // The alarm fires at the stored start time, with no offset.
                alarmManager.set(AlarmManager.RTC, epgStartTime, alarmIntent);
                DebugLog.logDebug(productTitle + " alarm intent restored");
                alarmCursor.moveToNext();
            }
            alarmCursor.close();
        } else {
            DebugLog.logDebug("Set up livestream notification failed");
            if (alarmCursor != null) {
                alarmCursor.close();
            }
        }
    }
}

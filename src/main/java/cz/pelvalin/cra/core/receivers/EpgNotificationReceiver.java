/*
 * Handles a one-time EPG programme alarm broadcast. It reads the channel and programme data from
 * the intent extras and deletes the matching alarm row from the database. It shows a notification
 * only if a row was actually deleted. The notification opens SplashActivity through a deep-link
 * URI that carries the channel id.
 */
package cz.pelvalin.cra.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.NotificationController;
import cz.pelvalin.cra.core.database.Database;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.DebugLog;

/**
 * Receiver for showing notification for program from EPG.
 * One time notification.
 */
public class EpgNotificationReceiver extends BroadcastReceiver {

    /**
     * Builds an "epg" deep link whose scheme comes from a string resource and whose id query is
     * the channel id. The notification text shows the programme start as hour and minute.
     */
    private void showEpgNotification(@NonNull Context context, @NonNull String probductTitle,
                                     @NonNull long epgTime, @NonNull String channelId) {
        Intent deeplinkingIntent = new Intent(context, SplashActivity.class);
        Uri uri = Uri.parse(context.getString(R.string.deeplinkingPrefix) + "://epg?id=" + channelId);
        deeplinkingIntent.setData(uri);
        // NEW_TASK is needed to start an activity from a receiver's non-activity context;
        // TASK_ON_HOME makes Back return to the home screen.
        deeplinkingIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        deeplinkingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationController.showNotification(context, probductTitle,
                context.getString(R.string.notification_program_description,
                        DateUtils.Iso8601.formatHourMinute(epgTime)), deeplinkingIntent);

        DebugLog.logDebug("Product title: " + probductTitle + " Stream id:" + channelId + " notification showed");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String externalId = intent.getStringExtra("channel-external-id-8saf");
            String productTitle = intent.getStringExtra("product-title-90as");
            String timeStringMils = intent.getStringExtra("time-e8932");
            // -1 marks a missing time, so the check below rejects the broadcast.
            long epgTime = -1;
            if (DataUtils.hasText(timeStringMils)) {
                epgTime = Long.parseLong(timeStringMils);
            }
            String channelId = intent.getStringExtra("channel-id-2a345");

            DebugLog.logDebug("Product title " + productTitle + " Stream id:" + channelId + " received");

            // Only the external id, title and time are required; channelId is not checked here.
            if (externalId == null || externalId.isEmpty() || productTitle == null ||
                    productTitle.isEmpty() || epgTime < 0) {
                DebugLog.logDebug("Unable to show EpgNotification. Missing some data");
            } else {
                //delete alarm from database
                Database.init(context);
                // Deleting first turns the row count into a guard: a repeated broadcast for the
                // same alarm finds no row and shows nothing.
                int rowsChanged = Database.getInstance().deleteEpgAlarm(externalId, productTitle, epgTime);
                DebugLog.logErrorWithTag("EPG", rowsChanged + " deleted rows");
                if (rowsChanged < 1) {
                    //only one notification per alarm is allowed
                    DebugLog.logErrorWithTag("EPG", "Notification skipped");
                } else {
                    showEpgNotification(context, productTitle, epgTime, channelId);
                }
            }
        }
    }

}

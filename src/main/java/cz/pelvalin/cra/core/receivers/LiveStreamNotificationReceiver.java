/*
 * Handles a live-stream alarm broadcast for a product. Like the EPG receiver, it deletes the
 * matching alarm row and shows a notification only when a row was removed. The notification
 * deep-links to productData by the product's external id.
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

public class LiveStreamNotificationReceiver extends BroadcastReceiver {

    /**
     * Builds a "productData" deep link carrying the product's external id and opens it in a new
     * task, with Back returning home. The notification text shows the start time as hour and
     * minute.
     */
    private void showLiveStreamNotification(@NonNull Context context, @NonNull String probductTitle,
                                            @NonNull String productExternalId, long epgTime) {
        Intent deeplinkingIntent = new Intent(context, SplashActivity.class);
        Uri uri = Uri.parse(context.getString(R.string.deeplinkingPrefix) + "://productData?id=" + productExternalId);
        deeplinkingIntent.setData(uri);
        deeplinkingIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        deeplinkingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationController.showNotification(context, probductTitle,
                context.getString(R.string.notification_program_description,
                        DateUtils.Iso8601.formatHourMinute(epgTime)), deeplinkingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The product id is both the alarm key and the deep-link id.
        String externalId = intent.getStringExtra("product-id-asfa3");
        String productTitle = intent.getStringExtra("product-title-90as");
        String timeStringMils = intent.getStringExtra("time-e8932");
        // -1 marks an absent time, so the check below rejects it.
        long epgTime = -1;
        if (DataUtils.hasText(timeStringMils)) {
            epgTime = Long.parseLong(timeStringMils);
        }

        DebugLog.logDebug("Product title " + productTitle + " Product id:" + externalId + " received");

        // All three values are required; if any is missing, the receiver only logs.
        if (externalId == null || externalId.isEmpty() || productTitle == null ||
                productTitle.isEmpty() || epgTime < 0) {
            DebugLog.logDebug("Unable to show EpgNotification. Missing some data");
        } else {
            //delete alarm from database
            Database.init(context);
            // The deletion count guards against repeats: only the broadcast that actually removes
            // the row shows a notification.
            int rowsChanged = Database.getInstance().deleteLiveStreamAlarm(externalId, productTitle, epgTime);
            DebugLog.logErrorWithTag("EPG", rowsChanged + " deleted rows");
            if (rowsChanged < 1) {
                //only one notification per alarm is allowed
                DebugLog.logErrorWithTag("EPG", "Notification skipped");
            } else {
                showLiveStreamNotification(context, productTitle, externalId, epgTime);
            }
        }
    }

}

/*
 * Receives Firebase Cloud Messaging messages and only writes two log lines; the content of the
 * incoming message is never read or shown.
 */
package cz.pelvalin.cra.core.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.pelvalin.cra.core.utils.DebugLog;

public class CloudMessagingService extends FirebaseMessagingService {
  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.d("CloudMessagingService", "Some message has been received");
    DebugLog.logDebug("Receiving notification skipped. Notification are disabled in Build Config");
  }
}

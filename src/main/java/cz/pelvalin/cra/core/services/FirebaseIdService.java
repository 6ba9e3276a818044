/*
 * Reacts to Firebase token refreshes by running the base handler and logging a debug note; the new
 * token itself is never read.
 */
package cz.pelvalin.cra.core.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

import cz.pelvalin.cra.core.utils.DebugLog;

public class FirebaseIdService extends FirebaseInstanceIdService {
  @Override public void onTokenRefresh() {
    super.onTokenRefresh();
    DebugLog.logDebug("FCM token gaining skipped. Notification are disabled in Build Config");
  }
}

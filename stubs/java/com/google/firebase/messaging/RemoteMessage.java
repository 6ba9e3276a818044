/* Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served for this
 * support-library app): one push message, its data taken from the delivering intent's extras. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                data.put(key, value != null ? value.toString() : null);
            }
        }
    }

    /** The message's key-value payload. */
    public Map<String, String> getData() {
        return data;
    }
}

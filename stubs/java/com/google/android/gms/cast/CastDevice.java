/* Stand-in for com.google.android.gms.cast.CastDevice (play-services-cast, not served here): the Cast device a media
 * route stands for, read from the route's extras. Only the members the project calls. */
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice {

    private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";

    private final String deviceId;

    private CastDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Null when the extras name no Cast device. */
    public static CastDevice getFromBundle(Bundle extras) {
        String id = extras == null ? null : extras.getString(EXTRA_DEVICE_ID);
        return id == null ? null : new CastDevice(id);
    }
}

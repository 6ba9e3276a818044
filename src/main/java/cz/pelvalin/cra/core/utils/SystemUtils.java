package cz.pelvalin.cra.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts: the id a device slot is matched by, the default slot name and the navigation bar.
 */
public class SystemUtils {

    /**
     * Stable id of this device (ANDROID_ID); sent as a slot's deviceUID and matched against the
     * slots the server lists.
     */
    public static String getDeviceUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Default name of a new device slot, for example "Google Pixel 3".
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        return model.startsWith(Build.MANUFACTURER) ? model : Build.MANUFACTURER + " " + model;
    }

    /**
     * Whether the device shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}

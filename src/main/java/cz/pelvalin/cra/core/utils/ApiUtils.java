package cz.pelvalin.cra.core.utils;

import android.os.Build;

/**
 * Android API level checks.
 */
public class ApiUtils {

    /**
     * Below Jelly Bean MR1 (API 17).
     */
    public static boolean isPreJellyBeanMr1() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Below Lollipop (API 21), where views have no elevation.
     */
    public static boolean isLegacyApi() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * SCREEN_ORIENTATION_USER_LANDSCAPE exists from API 18.
     */
    public static boolean supportsUserLandscape() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

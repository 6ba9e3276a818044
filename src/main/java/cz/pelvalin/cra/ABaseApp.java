/*
 * Serves as the application base. onCreate stores the process-wide instance that the static
 * getContext and getStringResource helpers read. It then initializes the notification, database,
 * connection, language, tracking and Nielsen services, records the install time once, and picks an
 * image folder name from the screen density. Static debug and analytics flags are kept here for
 * other code to set and read.
 */
package cz.pelvalin.cra;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cz.pelvalin.cra.core.controller.ConnectionController;
import cz.pelvalin.cra.core.controller.NotificationController;
import cz.pelvalin.cra.core.database.Database;
import cz.pelvalin.cra.core.services.NielsenAtoService;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.LanguageUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.videoplayer.trackers.GATracker;

import java.util.Calendar;

public abstract class ABaseApp extends MultiDexApplication {

    public static final String TAG = ABaseApp.class.getSimpleName();

    /**
     * Set only in onCreate and null before it runs, so getContext throws until the application is
     * created.
     */
    private static ABaseApp instance = null;
    public static Context getContext(){
        if (instance != null)
            return instance.getBaseContext();
        throw new RuntimeException("Context is not known!");
    }
    public static String getStringResource(@StringRes int resId) {
        return getContext().getString(resId);
    }

    /**
     * Defaults to xxhdpi; densities with no case in updateImageFolder, such as 213 or 400 dpi,
     * keep this value.
     */
    public static String imageFolder = "xxhdpi";

    private static boolean debugEnabled = true;
    private static boolean analyticsEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    private void updateImageFolder() {

        switch (this.getResources().getDisplayMetrics().densityDpi) {
            // There is no ldpi folder, so low density falls through and shares mdpi.
            case DisplayMetrics.DENSITY_LOW: //120
            case DisplayMetrics.DENSITY_MEDIUM: //160
                imageFolder = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH: //240
                imageFolder = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH: //320
                imageFolder = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH: //480
                imageFolder = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH: //640
                imageFolder = "xxxhdpi";
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer runs, so getContext works from here on instead of
        // throwing.
        instance = this;

        // Called only to create the singleton early; the returned instance is not used.
        ReloginHelper.getInstance();
        NotificationController.init(getApplicationContext());
        Database.init(getApplicationContext());

        ConnectionController.initialize(getApplicationContext());
        LanguageUtils.initInstance(getApplicationContext());

        GATracker.getOrCreateInstance(getApplicationContext());

        //install date initialization
        if(PrefUtils.getAppInstallationTime() == -1L){
            // -1 means no stored time, so only the first launch writes the install time and later
            // launches keep it.
            PrefUtils.setAppInstallationTime(Calendar.getInstance().getTime());
        }

        NielsenAtoService.Actions.init(getApplicationContext());

        updateImageFolder();

    }

    @Override
    public void onLowMemory() {
        DebugLog.logErrorWithTag(TAG, "onLowMemory called");
        super.onLowMemory();
    }
}

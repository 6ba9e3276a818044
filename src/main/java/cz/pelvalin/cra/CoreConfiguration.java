/*
 * Loads the debug-log flag and app name from resources at class load, which fails before the
 * application's onCreate.
 */
package cz.pelvalin.cra;

import cz.smarcoms.prima.R;

public abstract class CoreConfiguration {
    public static final boolean showDebugLog = App.getContext().getResources().getBoolean(R.bool.show_debug_log);
    public static final String appName = App.getContext().getString(R.string.app_name);
}

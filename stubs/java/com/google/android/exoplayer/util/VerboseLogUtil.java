/* Stand-in for ExoPlayer 1.x (not served here): whether verbose logging is on for a tag; here it is when
 * the platform log level for the tag is VERBOSE (adb shell setprop log.tag.<tag> VERBOSE). */
package com.google.android.exoplayer.util;

import android.util.Log;

public final class VerboseLogUtil {

    private VerboseLogUtil() {
    }

    public static boolean isTagEnabled(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }
}

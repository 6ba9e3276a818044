/*
 * Concrete tracker created only by the base class's singleton factory. The constructor stores the
 * context first because createTracker, which it calls next, reads that context.
 */
package cz.pelvalin.cra.core.videoplayer.trackers;

import android.content.Context;

public class GATracker extends ABaseGATracker {

    protected GATracker(Context context) {
        this.context = context;
        this.tracker = createTracker();
    }

    @Override
    public String getTrackingId() {
        // Starts empty and is replaced only by a matching branch; the branches compare fixed
        // strings, so the build decides which id is returned.
        String gaId = "";

        // flavor and build type are fixed at build time
        if ("_AppFlavor".equals("_AppFlavor")) {

            if ("release".equals("release")) {
                gaId = "UA-XXXXXXXX-1";
            } else if ("release".equals("forTest")) {
                gaId = "UA-XXXXXXXX-2";
            }
        }
        return gaId;
    }
}

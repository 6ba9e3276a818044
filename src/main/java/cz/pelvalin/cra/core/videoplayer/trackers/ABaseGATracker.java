/*
 * Wraps a Google Analytics Tracker behind a static singleton of the GATracker subclass, which
 * supplies the tracking id. getOrCreateInstance must run with a Context before getInstance, which
 * throws otherwise. refreshTracker rebuilds the tracker from the stored context. trackProgress
 * turns milestone hits on a MainPlayerItem into event hits, and sendHit records screen views.
 */
package cz.pelvalin.cra.core.videoplayer.trackers;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.pelvalin.cra.core.videoplayer.model.MainPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.PlayerItem;

public abstract class ABaseGATracker {

    /**
     * Single shared instance that keeps the first Context passed in; later calls with another
     * Context reuse it unchanged.
     */
    protected static GATracker instance;
    protected Tracker tracker;
    protected Context context;

    public static GATracker getInstance() {
        if (instance == null) {
            throw new RuntimeException("Not initialized exception");
        }
        return instance;
    }

    public static GATracker getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new GATracker(context);
        }
        return instance;
    }

    public static void refreshTracker() {
        if (instance != null) {
            // Builds a new tracker from the instance's stored context and its current tracking id,
            // then replaces the old one.
            instance.tracker = instance.createTracker();
        } else {
            Log.v("GATracker", "Unable to refresh tracker. Instance is null.");
        }
    }

    public void trackProgress(int position, PlayerItem playerItem) {
        // Only main items are tracked; ad items and null items are ignored, and so is every item
        // when there is no context.
        if (context != null && playerItem != null && playerItem instanceof MainPlayerItem) {
            MainPlayerItem item = (MainPlayerItem) playerItem;

            // Without this check all marks could be 0, and position 0 would send the 10% action as
            // playback starts.
            if (!item.hasMilestones()) {
                return;
            }

            // Marks must match exactly, so a position that jumps past a mark (e.g. 19 to 21 with a
            // mark at 20) sends nothing for it. The action goes through the singleton, not through
            // this object.
            if (position == item.getTenPercentPosition()) {
                getOrCreateInstance(context).trackAction("Percent played - 10%");
            } else if (position == item.getQuarterPosition()) {
                getOrCreateInstance(context).trackAction("Percent played - 25%");
            } else if (position == item.getHalfPosition()) {
                getOrCreateInstance(context).trackAction("Percent played - 50%");
            } else if (position == item.getThreeQuarterPosition()) {
                getOrCreateInstance(context).trackAction("Percent played - 75%");
            } else if (position == item.getNinetyFivePercentPosition()) {
                getOrCreateInstance(context).trackAction("Finished played");
            }
        }
    }

    public void trackAction(String action) {
        Log.v("GATracker", "Hiting action: " + action);
        // build type is fixed at build time
        if (!"release".equals("debug")) {
            // The two fixed strings differ, so the negated check passes and the event is sent
            // under category Player.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Player")
                    .setAction(action)
                    .build()
            );
        }
    }

    public void sendHit(String path, String title) {
        if (!"release".equals("debug")) {
            // set stores title under the key path on the tracker, so the value also applies to
            // later hits; the screen view is sent after it.
            tracker.set(path, title);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Needs context already set for GoogleAnalytics.getInstance. It both assigns the field and
     * returns the tracker, so callers that store the result set the same object twice.
     */
    synchronized protected Tracker createTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.getLogger().setLogLevel(1);
        String trackingId = getTrackingId();
        tracker = analytics.newTracker(trackingId);
        Log.v("GATracker", "Google analytics tracker created with id: " + trackingId);

        return tracker;
    }

    public abstract String getTrackingId();
}

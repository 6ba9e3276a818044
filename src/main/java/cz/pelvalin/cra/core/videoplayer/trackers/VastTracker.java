/*
 * Fires VAST tracking URLs for the playing ad item, chosen by an integer event code whose log
 * label comes from the switch. trackOffset turns exact matches between the position and the
 * creative's quartile positions into quartile events. trackEvent records the last quartile in
 * static state so that a complete event is sent only after the third quartile. That state is
 * shared across all items; resetState clears it, and without that call a new ad starts with the
 * previous ad's value.
 */
package cz.pelvalin.cra.core.videoplayer.trackers;

import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.URLUtil;

import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.utils.VASTXmlParser;
import cz.pelvalin.cra.core.videoplayer.model.AdPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.PlayerItem;

import java.util.List;

public class VastTracker {

    /**
     * Last quartile code recorded (3, 4 or 5); MIN_VALUE means none yet.
     */
    private static int lastQuartile = Integer.MIN_VALUE;

    public static void resetState() {
        lastQuartile = Integer.MIN_VALUE;
    }

    public static void trackEvent(int vastEvent, PlayerItem playerItem) {
        if (playerItem == null || !(playerItem instanceof AdPlayerItem)) {
            return;
        }

        AdPlayerItem item = (AdPlayerItem) playerItem;
        if (item.getVastParser() == null) {
            return;
        }

        List<String> urls = null;
        // Code -1 asks the parser for impression URLs by creative id, which is an empty string
        // when unset. Every other code asks the current creative, and yields null when no creative
        // is loaded.
        if (vastEvent == -1) {
            urls = item.getVastParser().getImpressionUrls(item.getCreativeId());
        } else {
            urls = item.getCreative() != null ? item.getCreative().getTrackingUrls(vastEvent) : null;
        }

        String label = "";
        // Codes without a case still fire their URLs but are logged with an empty label.
        switch (vastEvent) {
            case -1:
                label = "VAST IMPRESSION";
                break;
            case 0:
                label = "CREATE VIEW";
                break;
            case 2:
                label = "START";
                break;
            case 3:
                // The quartile is recorded before any URL is checked, so it counts even when the
                // creative has no URLs for it.
                lastQuartile = vastEvent;
                label = "FIRST QUARTILE";
                break;
            case 4:
                lastQuartile = vastEvent;
                label = "MIDPOINT";
                break;
            case 5:
                lastQuartile = vastEvent;
                label = "THIRD QUARTILE";
                break;
            case 6:
                // Complete is dropped unless the last quartile recorded was the third: events 3,
                // 4, 6 drop it, while 3, 4, 5, 6 send it.
                if (lastQuartile != 5) {
                    Log.d("VastTracker", "Complete event ignored. Ad was not watched to third quartile");
                    return;
                }
                label = "COMPLETE";
                break;
            case 7:
                label = "MUTE";
                break;
            case 8:
                label = "UNMUTE";
                break;
            case 9:
                label = "PAUSE";
                break;
            case 10:
                label = "RESUME";
                break;
            case 15:
                label = "SKIP";
                break;
            case 16:
                label = "PROGRESS";
                break;
        }

        if (urls != null && urls.size() != 0) {

            String url = "";
            for (int i = 0; i < urls.size(); i++) {

                url = urls.get(i);
                String bustedUrl;
                try {
                    // Each URL is cache-busted before the request. A URL the parser rejects with
                    // IllegalArgumentException is skipped, and the remaining URLs still go out.
                    bustedUrl = VASTXmlParser.cacheBust(url);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    continue;
                }
                Controller.requestRaw(bustedUrl);
                // The log shows the original URL, not the busted one that was requested.
                Log.v("VastTracker", label + " url: " + url);
            }
        } else {
            Log.v("VastTracker", label + " url: undefined");
        }
    }

    public static void trackClickTracking(@Nullable String url) {
        // A null or invalid URL is only logged as an error, and no request is made.
        if (url != null && URLUtil.isValidUrl(url)) {
            Controller.requestRaw(url);
            Log.d("VastTracker", "Tracking ClickTracking " + url);
        } else {
            Log.e("VastTracker", "Unable to track ClickTrack event. Url is null or invalid");
        }
    }

    public static void trackOffset(int position, PlayerItem playerItem) {
        if (playerItem == null || !(playerItem instanceof AdPlayerItem)) {
            return;
        }

        AdPlayerItem item = (AdPlayerItem) playerItem;
        if (item.getVastParser() == null) {
            return;
        }

        // Checked in order with exact equality, so when two quartile positions are equal only the
        // earlier event fires for that position.
        if (position == item.getFirstQuartile()) {
            trackEvent(3, playerItem);
        } else if (position == item.getMidpoint()) {
            trackEvent(4, playerItem);
        } else if (position == item.getThirdQuartile()) {
            trackEvent(5, playerItem);
        }
    }
}

/* Stand-in for the Nielsen App SDK (com.nielsen.app.sdk, audience measurement; not served here):
 * keeps the measurement session the app drives (configuration, channel, content or ad metadata,
 * playhead, playing state) and reports each step to the optional IAppNotifier. It sends nothing. */
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

public class AppSdk {
    private static final int EVENT_INITIALIZED = 2000;
    private static final int EVENT_PLAY = 2001;
    private static final int EVENT_METADATA = 2002;
    private static final int EVENT_PLAYHEAD = 2003;
    private static final int EVENT_STOP = 2004;
    private static final int EVENT_END = 2005;

    private final Context context;
    private final JSONObject config;
    private final IAppNotifier notifier;

    private JSONObject channel;
    private JSONObject metadata;
    private long playheadPosition = -1;
    private boolean playing;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.context = context;
        this.config = config;
        this.notifier = notifier;
        report(EVENT_INITIALIZED, "initialized for " + (config != null ? config.optString("appid") : null));
    }

    /** Starts a measurement session on the given channel. */
    public void play(JSONObject channelInfo) {
        channel = channelInfo;
        playing = true;
        report(EVENT_PLAY, "play " + channelInfo);
    }

    /** Content or ad metadata for what plays next. */
    public void loadMetadata(JSONObject contentMetadata) {
        metadata = contentMetadata;
        report(EVENT_METADATA, "metadata " + contentMetadata);
    }

    /** Current position, in seconds. */
    public void setPlayheadPosition(long position) {
        playheadPosition = position;
        report(EVENT_PLAYHEAD, "playhead " + position);
    }

    /** Playback paused or interrupted. */
    public void stop() {
        playing = false;
        report(EVENT_STOP, "stop at " + playheadPosition);
    }

    /** Content ended: the session is closed. */
    public void end() {
        playing = false;
        metadata = null;
        channel = null;
        playheadPosition = -1;
        report(EVENT_END, "end");
    }

    /**
     * The opt-out web page for the user: the configured "optouturl", else the measurement service's
     * page for this app id (a placeholder host, as the service is not reached here); null without
     * a configuration.
     */
    public String userOptOutURLString() {
        if (config == null) {
            return null;
        }
        return config.has("optouturl") ? config.optString("optouturl")
                : "https://optout.measurement.example/?appid=" + config.optString("appid") + "&sfcode=" + config.optString("sfcode");
    }

    private void report(int code, String description) {
        if (notifier != null) {
            notifier.onAppSdkEvent(System.currentTimeMillis(), code, description);
        }
    }
}

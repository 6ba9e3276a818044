/* Stand-in for ExoPlayer 1.x (not served here): where renderers get their media from. The stand-in's
 * sources read only what names the tracks and the length (a manifest, a playlist, a file header). */
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

    /** Reads the source; called on the playback thread, once per renderer using it. */
    void prepare() throws IOException;

    /** The tracks found by {@link #prepare()}, of every type. */
    MediaFormat[] getFormats();

    /** The length in microseconds, or ExoPlayer.UNKNOWN_TIME (live). */
    long getDurationUs();

    /** The DRM initialization data (a Widevine pssh box) the source names, or null. */
    byte[] getDrmInitData();
}

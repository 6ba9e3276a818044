/* Stand-in for ExoPlayer 1.x (not served here): one track of a stream as its source describes it. */
package com.google.android.exoplayer;

public final class MediaFormat {

    public static final int NO_VALUE = -1;

    public final String trackId;
    /** e.g. "video/mp4", "video/x-unknown", "audio/x-unknown", "text/vtt". */
    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public MediaFormat(String trackId, String mimeType, int bitrate, int width, int height, String language) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }

    /** durationUs is accepted for the real signature; a track's length is its source's. */
    public static MediaFormat createTextFormat(String trackId, String mimeType, int bitrate, long durationUs,
                                               String language) {
        return new MediaFormat(trackId, mimeType, bitrate, NO_VALUE, NO_VALUE, language);
    }
}

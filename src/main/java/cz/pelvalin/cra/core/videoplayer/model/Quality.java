/*
 * Describes one selectable video quality: the ExoPlayer MediaFormat passed to the constructor,
 * plus a label and bitrate set afterwards.
 */
package cz.pelvalin.cra.core.videoplayer.model;

import com.google.android.exoplayer.MediaFormat;

public class Quality {

    private String label;
    private int bitrate;
    private MediaFormat format;

    /**
     * Label and bitrate are not taken from the format; they stay null and 0 until their setters
     * run.
     */
    public Quality(MediaFormat format) {
        this.format = format;
    }

    public String getLabel() {
        return label;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getBitrate() {
        return bitrate;
    }
}

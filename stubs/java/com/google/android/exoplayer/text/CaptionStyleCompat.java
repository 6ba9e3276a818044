/* Stand-in for ExoPlayer 1.x (not served here): the colours subtitles are drawn with. */
package com.google.android.exoplayer.text;

import android.graphics.Color;

public final class CaptionStyleCompat {

    /** White text on black, as the platform's default caption style. */
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK);

    public final int foregroundColor;
    public final int backgroundColor;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): one piece of timed text to show. */
package com.google.android.exoplayer.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): the subtitle renderer. Its tracks are the "text/" tracks of
 * its sources, in their order. The stand-in parses no subtitle file, so no cue reaches the TextRenderer. */
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SampleSourceTrackRenderer;

public final class TextTrackRenderer extends SampleSourceTrackRenderer {

    public TextTrackRenderer(SampleSource[] sources, TextRenderer textRenderer, Looper textRendererLooper) {
        super("text/", null, sources);
    }
}

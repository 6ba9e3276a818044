/* Stand-in for ExoPlayer 1.x (not served here): a debug text view; only what it reads from a player
 * (the Provider) is named by the app. */
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.BandwidthMeter;

public final class DebugTextViewHelper {

    public interface Provider {
        long getCurrentPosition();

        Format getFormat();

        BandwidthMeter getBandwidthMeter();

        CodecCounters getCodecCounters();
    }

    private DebugTextViewHelper() {
    }
}

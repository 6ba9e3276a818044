/* Stand-in for ExoPlayer 1.x (not served here): decoder queries; only their exception is named by the app. */
package com.google.android.exoplayer;

import java.io.IOException;

public final class MediaCodecUtil {

    /** Thrown when the device's decoders could not be queried. */
    public static class DecoderQueryException extends IOException {
    }

    private MediaCodecUtil() {
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): chooses the decoder for a format. The stand-in decodes
 * nothing, so there is only the default selector and nothing to ask it. */
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}

/* Stand-in for ExoPlayer 1.x (not served here): one of the renderers handed to ExoPlayer.prepare. In the
 * stand-in a renderer only tells the player its tracks and length; it decodes nothing. */
package com.google.android.exoplayer;

import java.io.IOException;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** Called on the playback thread during ExoPlayer.prepare. */
    protected void prepare() throws IOException, ExoPlaybackException {
    }

    /** The tracks this renderer can play; valid after {@link #prepare()}. */
    protected MediaFormat[] getFormats() {
        return new MediaFormat[0];
    }

    /** The length in microseconds, or ExoPlayer.UNKNOWN_TIME; valid after {@link #prepare()}. */
    protected long getDurationUs() {
        return ExoPlayer.UNKNOWN_TIME;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): the player interface the app drives. It is a renderer
 * stand-in: it reads what the stream's source tells about its tracks and length, then plays that length
 * against the clock without decoding anything (see ExoPlayerImpl). */
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {

    /** Created by {@link Factory#newInstance}, nothing loaded yet, or stopped, or failed. */
    int STATE_IDLE = 1;
    /** The renderers' sources are being prepared (manifests and headers read). */
    int STATE_PREPARING = 2;
    /** Prepared, but not yet able to play from the current position. */
    int STATE_BUFFERING = 3;
    /** Playing, or able to play at once when playWhenReady is set. */
    int STATE_READY = 4;
    /** The position reached the duration. */
    int STATE_ENDED = 5;

    /** Returned by {@link #getDuration()} when the length is not known (live streams). */
    long UNKNOWN_TIME = -1;

    final class Factory {

        private Factory() {
        }

        /**
         * @param rendererCount how many renderers {@link #prepare} will be given
         * @param minBufferMs kept for the real signature; the stand-in buffers nothing
         * @param minRebufferMs kept for the real signature; the stand-in buffers nothing
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl(rendererCount);
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /** Receives messages sent through {@link #sendMessage} on the playback thread. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    Looper getPlaybackLooper();

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    int getTrackCount(int rendererIndex);

    MediaFormat getTrackFormat(int rendererIndex, int trackIndex);

    void setSelectedTrack(int rendererIndex, int trackIndex);

    int getSelectedTrack(int rendererIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    int getPlaybackState();

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();
}

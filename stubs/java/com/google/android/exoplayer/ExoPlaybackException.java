/* Stand-in for ExoPlayer 1.x (not served here): the error a player reports through Listener.onPlayerError. */
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

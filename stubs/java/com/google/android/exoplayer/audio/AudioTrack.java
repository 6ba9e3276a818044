/* Stand-in for ExoPlayer 1.x (not served here): the audio output; only its errors are named by the app.
 * The stand-in makes no sound, so they are never raised. */
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    /** Thrown when the platform AudioTrack cannot be initialized. */
    public static final class InitializationException extends Exception {
    }

    /** Thrown when writing to the platform AudioTrack fails. */
    public static final class WriteException extends Exception {
    }

    private AudioTrack() {
    }
}

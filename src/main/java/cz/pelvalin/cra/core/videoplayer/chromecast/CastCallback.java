/*
 * Declares the events a Cast session reports: route availability, connection failure, session and
 * playback state, positions in milliseconds and the connected device name.
 */
package cz.pelvalin.cra.core.videoplayer.chromecast;

public interface CastCallback {
    void onRoutesAvailable();

    void onNoRoutes();

    void onConnectionFailed();

    void onSessionStarted();

    void onPlaybackStarted();

    void onPlaybackPaused();

    void onSeekCompleted(long timeMillis);

    void onDisconnected(long timeMillis);

    void onDeviceConnected(String name);
}

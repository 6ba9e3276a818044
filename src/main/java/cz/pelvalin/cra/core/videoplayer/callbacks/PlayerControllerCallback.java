/*
 * Declares callbacks a player controller fires for source, progress, seek, controls visibility and
 * user interaction events.
 */
package cz.pelvalin.cra.core.videoplayer.callbacks;

public interface PlayerControllerCallback {

    void onSourceChanged(String title, String desc);
    void onProgressUpdated(int position, int duration);
    void onSeekRequested(int seekTo, int duration);
    void onControlsVisibilityChanged(int visibility);

    void onUserInteraction();
}

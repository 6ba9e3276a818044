/*
 * Playback modes PlayerManager switches between: normal, live stream and timeshift.
 */
package cz.pelvalin.cra.core.videoplayer;

public enum PlayerMode {
    NORMAL,
    LIVESTREAM,
    TIMESHIFT
}

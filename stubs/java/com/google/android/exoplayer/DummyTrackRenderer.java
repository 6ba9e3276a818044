/* Stand-in for ExoPlayer 1.x (not served here): a renderer with no tracks, filling an unused renderer slot. */
package com.google.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {
}

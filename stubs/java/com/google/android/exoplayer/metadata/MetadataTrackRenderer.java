/* Stand-in for ExoPlayer 1.x (not served here): the timed-metadata (ID3) renderer; only the interface of
 * its receiver is named by the app. The stand-in decodes no stream, so no metadata is delivered. */
package com.google.android.exoplayer.metadata;

public final class MetadataTrackRenderer {

    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }

    private MetadataTrackRenderer() {
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): an ID3 PRIV (private) frame. */
package com.google.android.exoplayer.metadata;

public final class PrivMetadata {

    public final String owner;

    public PrivMetadata(String owner) {
        this.owner = owner;
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): an ID3 GEOB (encapsulated object) frame. */
package com.google.android.exoplayer.metadata;

public final class GeobMetadata {

    public final String mimeType;
    public final String filename;
    public final String description;

    public GeobMetadata(String mimeType, String filename, String description) {
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
    }
}

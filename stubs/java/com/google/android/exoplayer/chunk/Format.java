/* Stand-in for ExoPlayer 1.x (not served here): the format of a loaded media chunk, as reported to the
 * chunk listeners. The stand-in loads no chunks, so none is reported. */
package com.google.android.exoplayer.chunk;

public final class Format {

    /** The representation or variant id. */
    public final String id;

    public Format(String id) {
        this.id = id;
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): the buffer memory of a sample source. The stand-in loads no
 * media samples, so nothing is allocated. */
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator {

    /** @param individualAllocationSize the size of each buffer segment in bytes */
    public DefaultAllocator(int individualAllocationSize) {
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): the seekable range of a stream, as a DASH source reports it. */
package com.google.android.exoplayer;

public interface TimeRange {

    /** Whether the range is fixed (on demand) rather than moving (live). */
    boolean isStatic();

    /** Returns {start, end} in milliseconds, in {@code out} when it is given. */
    long[] getCurrentBoundsMs(long[] out);
}

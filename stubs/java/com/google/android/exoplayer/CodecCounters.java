/* Stand-in for ExoPlayer 1.x (not served here): a renderer's decoder counters. The stand-in decodes
 * nothing, so there is nothing to count. */
package com.google.android.exoplayer;

public final class CodecCounters {
}

/* Stand-in for ExoPlayer 1.x (not served here): the default bandwidth meter. The stand-in loads no media
 * segments, so there is no bandwidth to measure and no sample is reported. */
package com.google.android.exoplayer.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}

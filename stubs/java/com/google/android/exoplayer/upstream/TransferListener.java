/* Stand-in for ExoPlayer 1.x (not served here): told about the data a DataSource transfers. The stand-in
 * loads only manifests and headers, so it reports no transfers. */
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}

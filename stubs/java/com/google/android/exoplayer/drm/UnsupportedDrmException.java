/* Stand-in for ExoPlayer 1.x (not served here): thrown when the device cannot provide the DRM scheme. */
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    /** The device does not support the requested DRM scheme. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    /** The DRM scheme is supported, but its MediaDrm could not be created. */
    public static final int REASON_INSTANTIATION_ERROR = 2;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }

    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}

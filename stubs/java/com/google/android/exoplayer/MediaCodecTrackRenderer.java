/* Stand-in for ExoPlayer 1.x (not served here): the base of the audio and video renderers. No codec is
 * opened by the stand-in, so its events and errors are declared for the listeners but never raised. */
package com.google.android.exoplayer;

import android.media.MediaCodec;

import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

public abstract class MediaCodecTrackRenderer extends SampleSourceTrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {

        /** The MIME type for which a decoder was being initialized. */
        public final String mimeType;
        /** Whether a secure decoder was required. */
        public final boolean secureDecoderRequired;
        /** The name of the decoder that failed to initialize, or null if none was found. */
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName,
                                              Throwable cause) {
            super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }

    public final CodecCounters codecCounters = new CodecCounters();

    protected MediaCodecTrackRenderer(String mimeTypePrefix, SampleSource source,
                                      StreamingDrmSessionManager drmSessionManager) {
        super(mimeTypePrefix, drmSessionManager, source);
    }
}

/*
 * Writes player events from the PlayerWrapper listener interfaces to the Android log under the tag
 * ExoPlayerLogger. Most lines carry the seconds elapsed since logStart, which must run first to
 * set startTime; before it, elapsed time counts from the clock's zero at boot. Load start times
 * are kept per source id so that onLoadCompleted can log how long a load took. The load lines are
 * written only when verbose logging is enabled for the tag. Error callbacks log at error level
 * with their exception attached, most of them through logError.
 */
package cz.pelvalin.cra.core.videoplayer;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.util.VerboseLogUtil;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Logs player events.
 */
public class PlayerLogger implements PlayerWrapper.Id3MetadataListener, PlayerWrapper.InfoListener,
        PlayerWrapper.InternalErrorListener, PlayerWrapper.Listener {

    /**
     * Shared by all instances. Locale.US fixes the decimal separator to a point, and exactly two
     * fraction digits are shown.
     */
    private static final NumberFormat numberFormat;

    static {
        numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
    }

    private long startTime;
    /**
     * Reused between onAvailableRangeChanged calls; null until the first one.
     */
    private long[] bufferedRanges;
    /**
     * One slot per source id, so onLoadStarted and onLoadCompleted accept ids 0 to 3 only; a
     * larger id falls outside the array.
     */
    private long[] loadStartTimes = new long[4];

    /**
     * Maps 1 to 5 to single letters; any other value gives "?".
     */
    private String frameTypeName(int frameType) {
        switch (frameType) {
            case 1:
                return "I";
            case 2:
                return "P";
            case 3:
                return "B";
            case 4:
                return "R";
            case 5:
                return "E";
            default:
                return "?";
        }
    }

    private String formatSeconds(long value) {
        // Converts milliseconds to seconds with two decimals: 1234 becomes "1.23".
        return numberFormat.format((float) value / 1000f);
    }

    private void logError(String error, Exception e) {
        // All routed errors share the internalError prefix, so the passed string is what tells
        // them apart.
        Log.e("ExoPlayerLogger", "internalError [" + elapsedTime() + ", " + error + "]", e);
    }

    private String elapsedTime() {
        // Uses elapsedRealtime, which keeps counting during deep sleep, so time spent with the
        // device asleep is included.
        return formatSeconds(SystemClock.elapsedRealtime() - startTime);
    }

    public void logStart() {
        startTime = SystemClock.elapsedRealtime();
        // Logs 0 because startTime has just been set to now.
        Log.d("ExoPlayerLogger", "start [0]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                  float pixelWidthHeightRatio) {
        Log.d("ExoPlayerLogger", "videoSizeChanged [" + width + ", "
                + height + ", " + unappliedRotationDegrees + ", "
                + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        Log.d("ExoPlayerLogger",
                "droppedFrames [" + elapsedTime() + ", " + count + "]");
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type,
                                 int trigger, Format format, long mediaStartTimeMs,
                                 long mediaEndTimeMs) {
        // Recorded even when verbose logging is off, so a later completion can still compute its
        // duration if the tag gets enabled.
        loadStartTimes[sourceId] = SystemClock.elapsedRealtime();
        if (VerboseLogUtil.isTagEnabled("ExoPlayerLogger")) {
            Log.v("ExoPlayerLogger", "loadStart [" + elapsedTime() + ", "
                    + sourceId + ", " + type + ", " + mediaStartTimeMs + ", " + mediaEndTimeMs
                    + "]");
        }
    }

    @Override
    public void onLoadCompleted(int sourceId, long length, int type,
                                 int trigger, Format format, long mediaStartTimeMs,
                                 long mediaEndTimeMs, long elapsedMs, long bytesLoaded) {
        if (VerboseLogUtil.isTagEnabled("ExoPlayerLogger")) {
            // Time between this source's last load start and now. A source with no recorded start
            // has 0 in its slot and yields the full clock value.
            long loadTime = SystemClock.elapsedRealtime() - loadStartTimes[sourceId];
            Log.v("ExoPlayerLogger",
                    "loadEnd [" + elapsedTime() + ", " + sourceId + ", " + loadTime + "]");
        }
    }

    @Override
    public void onBandwidthSample(int bitrateKbps, long elapsedSinceLastFeedMs,
                           long elapsedSinceLastFeedEstimateBitrateKbps) {
        Log.d("ExoPlayerLogger",
                "bandwidth [" + elapsedTime() + ", " + elapsedSinceLastFeedMs + ", "
                        + formatSeconds(bitrateKbps) + ", "
                        + elapsedSinceLastFeedEstimateBitrateKbps + "]");
    }


    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
        // Passes the previous array back in; slots 0 and 1 of the result are logged as the range's
        // start and end in ms.
        bufferedRanges = availableRange.getCurrentBoundsMs(bufferedRanges);
        Log.d("ExoPlayerLogger", "availableRange [" + availableRange.isStatic() + ", "
                + bufferedRanges[0] + ", " + bufferedRanges[1] + "]");
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        logError("loadError", e);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        logError("cryptoError", e);
    }

    @Override
    public void onDecoderInitializationError(
            MediaCodecTrackRenderer.DecoderInitializationException e) {
        logError("decoderInitializationError", e);
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        logError("audioTrackInitializationError", e);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        logError("audioTrackWriteError", e);
    }

    @Override
    public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        Log.d("ExoPlayerLogger", "videoFormat [" + elapsedTime() + ", "
                + format.id + ", " + Integer.toString(trigger) + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e("ExoPlayerLogger", "playerFailed [" + elapsedTime() + "]", e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs,
                                 long initializationDurationMs) {
        Log.d("ExoPlayerLogger",
                "decoderInitialized [" + elapsedTime() + ", " + decoderName + "]");
    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
        // Each entry is cast by its frame id: TXXX, PRIV and GEOB values are read field by field,
        // and any other id logs only its key.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            if ("TXXX".equals(entry.getKey())) {
                TxxxMetadata txxx = (TxxxMetadata) entry.getValue();
                Log.i("ExoPlayerLogger", String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        "TXXX", txxx.description, txxx.value));
            } else if ("PRIV".equals(entry.getKey())) {
                PrivMetadata priv = (PrivMetadata) entry.getValue();
                Log.i("ExoPlayerLogger", String.format("ID3 TimedMetadata %s: owner=%s",
                        "PRIV", priv.owner));
            } else if ("GEOB".equals(entry.getKey())) {
                GeobMetadata geob = (GeobMetadata) entry.getValue();
                Log.i("ExoPlayerLogger", String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        "GEOB", geob.mimeType, geob.filename, geob.description));
            } else {
                Log.i("ExoPlayerLogger", String.format("ID3 TimedMetadata %s",
                        entry.getKey()));
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        Log.d("ExoPlayerLogger",
                "state [" + elapsedTime() + ", " + playWhenReady + ", "
                        + frameTypeName(state) + "]");
    }

    public void logEnd() {
        // The elapsed time here gives the whole session length since logStart.
        Log.d("ExoPlayerLogger", "end [" + elapsedTime() + "]");
    }

    @Override
    public void onAudioTrackUnderrun(int audioSessionId, long systemTimeMs, long bufferedDurationMs) {
        String message = "audioTrackUnderrun [" + audioSessionId + ", " + systemTimeMs + ", " + bufferedDurationMs + "]";
        // An underrun carries no exception, so logError receives null and only the message is
        // logged.
        logError(message, null);
    }

    @Override
    public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        Log.d("ExoPlayerLogger", "audioFormat [" + elapsedTime() + ", "
                + format.id + ", " + Integer.toString(trigger) + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        logError("rendererInitError", e);
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        logError("drmSessionManagerError", e);
    }

}

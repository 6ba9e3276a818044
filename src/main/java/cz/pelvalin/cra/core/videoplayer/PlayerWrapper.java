/*
 * Wraps an ExoPlayer with four renderer slots (video, audio, text, metadata), tracks whether
 * renderers are idle, being built or prepared, and forwards player and renderer events to
 * registered listeners. reset starts the RendererBuilder, and prepareRenderers or handleError move
 * the state out of building. getPlaybackState folds that renderer state into ExoPlayer's playback
 * state, and notifyStateChanged calls listeners only when the combined state or playWhenReady
 * changes. Error events go to the single InternalErrorListener and debug and load events to the
 * InfoListener. Text cues and ID3 metadata reach their listeners only while their track is
 * selected. The wrapper also serves as the DebugTextViewHelper provider.
 */
package cz.pelvalin.cra.core.videoplayer;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.DebugTextViewHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerWrapper  implements ExoPlayer.Listener,
        MediaCodecAudioTrackRenderer.EventListener, MediaCodecVideoTrackRenderer.EventListener,
        ChunkSampleSource.EventListener, DashChunkSource.EventListener,
        StreamingDrmSessionManager.EventListener, HlsSampleSource.EventListener,
        MetadataTrackRenderer.MetadataRenderer<Map<String, Object>>, TextRenderer,
        BandwidthMeter.EventListener, DebugTextViewHelper.Provider {

    /**
     * Number of renderer slots. The TYPE_ constants index both the renderer array and ExoPlayer's
     * track-type arguments.
     */
    private static final int RENDERER_COUNT = 4;

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_METADATA = 3;

    /**
     * Passed as a track index, this disables that track type. onCues and onMetadata compare the
     * selected track against it.
     */
    private static final int TRACK_DISABLED = -1;

    /**
     * Values of rendererState, separate from ExoPlayer's own states. release, handleError and
     * onPlayerError set idle, reset sets building, and prepareRenderers sets prepared.
     */
    private static final int RENDERER_IDLE_STATE = 1;
    private static final int RENDERER_BUILDING_STATE = 2;
    private static final int RENDERER_PREPARED_STATE = 3;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onError(Exception e);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    /**
     * A listener for receiving notifications of timed text.
     */
    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    /**
     * A listener for receiving ID3 metadata parsed from the media stream.
     */
    public interface Id3MetadataListener {
        void onId3Metadata(Map<String, Object> metadata);
    }

    /**
     * A listener for internal errors.
     */
    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
        void onLoadError(int sourceId, IOException e);
        void onCryptoError(MediaCodec.CryptoException e);
        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);
        void onAudioTrackWriteError(AudioTrack.WriteException e);
        void onDrmSessionManagerError(Exception e);
    }

    /**
     * A listener for debugging information.
     */
    public interface InfoListener {

        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);
        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);
        void onDroppedFrames(int count, long elapsed);
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                           long mediaStartTimeMs, long mediaEndTimeMs);
        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                             long mediaStartTimeMs, long mediaEndTimeMs, long elapsedMs, long loadDurationMs);
        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs,
                                  long initializationDurationMs);
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    /**
     * Builds the {@link TrackRenderer}'s to use for playback.
     */
    public interface RendererBuilder {

        /**
         * buildRenderers receives this wrapper. The wrapper calls cancel before every rebuild in
         * reset and on release, so the builder must never be null at those points.
         */
        void buildRenderers(PlayerWrapper player);
        void cancel();
    }

    /**
     * Builds renderers for the player.
     */
    private RendererBuilder rendererBuilder;
    /**
     * ExoPlayer, the underlying player.
     */
    private final ExoPlayer player;
    /**
     * Created around the same ExoPlayer with a null second argument. release stops its progress
     * updates before releasing the player.
     */
    private final PlayerController playerController;
    /**
     * new Handler() binds to the looper of the constructing thread, so the wrapper must be built
     * on a thread that has a Looper.
     */
    private final Handler handler;
    /**
     * A list of registered listeners for player events.
     */
    private final CopyOnWriteArrayList<Listener> listeners;
    private CaptionListener captionListener;
    private Id3MetadataListener id3MetadataListener;
    private InternalErrorListener internalErrorListener;
    private InfoListener infoListener;
    /**
     * The current video renderer.
     */
    private TrackRenderer videoRenderer;
    /**
     * Codec counters of the video renderer, or of the audio renderer.
     */
    private CodecCounters codecCounters;
    /**
     * Last downstream video format reported for source 0. It is updated only while an InfoListener
     * is set and is cleared by reset.
     */
    private Format videoFormat;
    private BandwidthMeter bandwidthMeter;

    // Renderer state:
    // 1. Player is new and idle, nothing else is initialized
    // 2. Player is building renderers
    // 3. Renderers are prepared
    private int rendererState;

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private boolean pending;

    /**
     * Surface last given to setSurface, or null. setRendererEnabled sends this value to the video
     * renderer.
     */
    private Surface surface;

    /**
     * Last combined state and playWhenReady reported to listeners, kept so notifyStateChanged can
     * skip unchanged updates.
     */
    private int playbackState;
    private boolean playing;

    public PlayerWrapper(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        // In this ExoPlayer API the arguments are the renderer count, the minimum buffered ms
        // before playback starts (1000) and the minimum buffered ms after a rebuffer (5000).
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        // Registering here routes onPlayerStateChanged and onPlayerError into this wrapper.
        player.addListener(this);
        playerController = new PlayerController(player, null);
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();
        playbackState = ExoPlayer.STATE_IDLE;
        rendererState = RENDERER_IDLE_STATE;

        // Disable text track
        player.setSelectedTrack(TYPE_TEXT, TRACK_DISABLED);
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    public Handler getHandler() {
        return handler;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public void setId3MetadataListener(Id3MetadataListener listener) {
        id3MetadataListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setRendererBuilder(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void stop() {
        player.stop();
    }

    /**
     * Stops progress updates, cancels any pending build, and only then releases the ExoPlayer. A
     * released ExoPlayer cannot be prepared again, so the wrapper is finished after this call.
     */
    public void release() {
        playerController.stopProgressUpdates();
        rendererBuilder.cancel();
        rendererState = RENDERER_IDLE_STATE;
        surface = null;
        player.release();
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * Truncates toward zero, so 5999 ms reports 5.
     */
    public int getCurrentPositionSeconds() {
        return (int)(player.getCurrentPosition() / 1000);
    }

    /**
     * While building, this reports preparing whatever the player says. Once prepared, a player
     * still at idle also counts as preparing, which covers the gap before ExoPlayer leaves idle.
     * In every other case ExoPlayer's own state is returned.
     */
    public int getPlaybackState() {
        if (rendererState == RENDERER_BUILDING_STATE) {
            return ExoPlayer.STATE_PREPARING;
        }
        int playbackState = player.getPlaybackState();
        if (rendererState == RENDERER_PREPARED_STATE && playbackState == ExoPlayer.STATE_IDLE) {
            // Renderers are built, but the player is still idle.
            return ExoPlayer.STATE_PREPARING;
        }
        return playbackState;
    }

    public void disableCaptions() {
        player.setSelectedTrack(TYPE_TEXT, TRACK_DISABLED);
    }

    public Looper getPlaybackLooper() {
        return player.getPlaybackLooper();
    }

    /**
     * Stores the surface and hands it to the video renderer without waiting. Before
     * prepareRenderers there is no video renderer, so the surface is only stored and is sent when
     * prepareRenderers runs.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        setRendererEnabled(false);
    }

    /**
     * Sends a null surface with the blocking variant, so this returns only after the playback
     * thread has handled the message.
     */
    public void clearSurface() {
        surface = null;
        setRendererEnabled(true);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * Stops the player only when renderers were prepared and cancels any build already running. It
     * clears the cached video renderer and format, then marks the state as building and notifies
     * listeners so they see STATE_PREPARING before buildRenderers starts.
     */
    public void reset() {
        if (rendererState == RENDERER_PREPARED_STATE) {
            player.stop();
        }
        rendererBuilder.cancel();

        videoFormat = null;
        videoRenderer = null;
        rendererState = RENDERER_BUILDING_STATE;

        notifyStateChanged();
        rendererBuilder.buildRenderers(this);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Reports the failure to the internal listener as a renderer initialization error and to every
     * listener's onError. It then drops to idle and notifies, after which getPlaybackState returns
     * the player's own state.
     */
    public void handleError(Exception e) {
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(e);
        }

        for (Listener listener : listeners) {
            listener.onError(e);
        }
        rendererState = RENDERER_IDLE_STATE;
        notifyStateChanged();
    }

    /**
     * The array must hold at least RENDERER_COUNT slots indexed by the TYPE_ constants. Null slots
     * are replaced in the caller's own array, so every slot passed to prepare holds a renderer.
     */
    public void prepareRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {

        for (int i = 0; i < RENDERER_COUNT; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new DummyTrackRenderer();
            }
        }

        videoRenderer = renderers[TYPE_VIDEO];
        // Takes the counters from the video renderer when it is a MediaCodecTrackRenderer,
        // otherwise from such an audio renderer, and otherwise null.
        codecCounters = videoRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) videoRenderer).codecCounters
                : renderers[TYPE_AUDIO] instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) renderers[TYPE_AUDIO]).codecCounters
                : null;
        this.bandwidthMeter = bandwidthMeter;
        // Sends the stored surface, without waiting, to the new video renderer before prepare, so
        // a surface set earlier reaches it.
        setRendererEnabled(false);
        player.prepare(renderers);
        // Set after prepare, so getPlaybackState reports preparing until the player leaves idle.
        rendererState = RENDERER_PREPARED_STATE;
    }

    /**
     * true uses blockingSendMessage, which waits for the playback thread; false uses sendMessage,
     * which returns at once. Either way the payload is the stored surface with message type 1, and
     * nothing is sent while there is no video renderer.
     */
    private void setRendererEnabled(boolean enabled) {
        if (videoRenderer != null) {
            if (enabled) {
                player.blockingSendMessage(videoRenderer, 1 /* messageType */, surface);
            } else {
                player.sendMessage(videoRenderer, 1 /* messageType */, surface);
            }
        }
    }

    /**
     * Calls every listener only on a change. A move to ready with playWhenReady unchanged gives
     * one callback, and repeating the same state gives none.
     */
    private void notifyStateChanged() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (this.playing != playWhenReady || this.playbackState != playbackState) {
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
            this.playing = playWhenReady;
            this.playbackState = playbackState;
        }
    }

    public int getTrackCount(int trackType) {
        return player.getTrackCount(trackType);
    }

    public MediaFormat getTrackFormat(int trackType, int index) {
        return player.getTrackFormat(trackType, index);
    }

    public int getSelectedTrack(int trackType) {
        return player.getSelectedTrack(trackType);
    }

    /**
     * A negative text index also pushes an empty cue list, so captions already shown are cleared.
     */
    public void setSelectedTrack(int trackType, int index) {
        player.setSelectedTrack(trackType, index);

        if (trackType == TYPE_TEXT && index < 0 && captionListener != null) {
            captionListener.onCues(Collections.<Cue>emptyList());
        }
    }

    /**
     * The no-op overrides in this class satisfy the listener interfaces; those events are ignored.
     */
    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onDrmKeysLoaded() {
    }

    /**
     * This and the other error callbacks below forward to the internal error listener when one is
     * set and are dropped otherwise.
     */
    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        if (internalErrorListener != null) {
            internalErrorListener.onAudioTrackInitializationError(e);
        }
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        if (internalErrorListener != null) {
            internalErrorListener.onAudioTrackWriteError(e);
        }
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        if (internalErrorListener != null) {
            internalErrorListener.onAudioTrackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        if (internalErrorListener != null) {
            internalErrorListener.onDecoderInitializationError(e);
        }
    }

    // MediaCodecVideoTrackRenderer.EventListener
    @Override
    public void onVideoSizeChanged(int width, int height,
                  int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
    }

    /**
     * Debug and load callbacks likewise reach the InfoListener only when one is set.
     */
    @Override
    public void onDroppedFrames(int count, long elapsed) {
        if (infoListener != null) {
            infoListener.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (internalErrorListener != null) {
            internalErrorListener.onCryptoError(e);
        }
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (infoListener != null) {
            infoListener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        if (internalErrorListener != null) {
            internalErrorListener.onLoadError(sourceId, e);
        }
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                           long mediaStartTimeMs, long mediaEndTimeMs) {
        if (infoListener != null) {
            infoListener.onLoadStarted(sourceId, length, type, trigger, format, mediaStartTimeMs, mediaEndTimeMs);
        }
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                             long mediaStartTimeMs, long mediaEndTimeMs, long elapsedMs, long loadDurationMs) {
        if (infoListener != null) {
            infoListener.onLoadCompleted(sourceId, bytesLoaded, type, trigger, format, mediaStartTimeMs,
                    mediaEndTimeMs, elapsedMs, loadDurationMs);
        }
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    /**
     * sourceId 0 is handled as video and 1 as audio, matching the TYPE_ slots, and other ids are
     * ignored. Nothing happens, not even caching videoFormat, without an InfoListener.
     */
    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
        if (infoListener != null) {
            if (sourceId == TYPE_VIDEO) {
                videoFormat = format;
                infoListener.onVideoFormatEnabled(format, trigger, mediaTimeMs);
            } else if (sourceId == TYPE_AUDIO) {
                infoListener.onAudioFormatEnabled(format, trigger, mediaTimeMs);
            }
        }
    }

    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
        if (infoListener != null) {
            infoListener.onAvailableRangeChanged(sourceId, availableRange);
        }
    }

    // ExoPlayer.Listener
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The callback's arguments are ignored and the state is recomputed through
        // getPlaybackState, so the renderer state is folded in.
        notifyStateChanged();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Drops to idle and calls every listener's onError. Unlike handleError, it does not call
        // the internal error listener or notifyStateChanged.
        rendererState = RENDERER_IDLE_STATE;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        if (internalErrorListener != null) {
            internalErrorListener.onDrmSessionManagerError(e);
        }
    }

    @Override
    public void onBandwidthSample(int sourceId, long length, long bitrateEstimate) {
        if (infoListener != null) {
            // The three arguments go through in order as InfoListener's elapsedMs, bytes and
            // bitrateEstimate.
            infoListener.onBandwidthSample(sourceId, length, bitrateEstimate);
        }
    }

    // TextRenderer
    @Override
    public void onCues(List<Cue> cues) {
        // Cues are dropped while the text track is disabled. The constructor disables it, so
        // nothing reaches the caption listener until a text track is selected.
        if (captionListener != null && getSelectedTrack(TYPE_TEXT) != TRACK_DISABLED) {
            captionListener.onCues(cues);
        }
    }

    // MetadataTrackRenderer.MetadataRenderer
    @Override
    public void onMetadata(Map<String, Object> metadata) {
        // Metadata is likewise dropped while the metadata track is disabled.
        if (id3MetadataListener != null && getSelectedTrack(TYPE_METADATA) != TRACK_DISABLED) {
            id3MetadataListener.onId3Metadata(metadata);
        }
    }

    // DebugTextViewHelper.Provider
    @Override
    public long getCurrentPosition() {
        // Milliseconds, unlike getCurrentPositionSeconds.
        return player.getCurrentPosition();
    }

    @Override
    public Format getFormat() {
        return videoFormat;
    }

    @Override
    public BandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    @Override
    public CodecCounters getCodecCounters() {
        // Null when neither the video nor the audio renderer is a MediaCodecTrackRenderer, or
        // before prepareRenderers.
        return codecCounters;
    }
}

package cz.pelvalin.cra.core.videoplayer.builders;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import cz.pelvalin.cra.core.videoplayer.PlayerWrapper;
import cz.pelvalin.cra.core.videoplayer.callbacks.WidevineMediaDrmCallback;
import cz.pelvalin.cra.core.videoplayer.model.Subtitle;

import java.util.ArrayList;

/**
 * {@link PlayerWrapper.RendererBuilder} for DASH streams: video and audio from the MPD, the sidecar
 * subtitles as text tracks in list order, and Widevine DRM when a callback is given. A device
 * without Widevine gets an UnsupportedDrmException through {@link PlayerWrapper#handleError}.
 */
public class DashRendererBuilder implements PlayerWrapper.RendererBuilder {

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int VIDEO_BUFFER_SEGMENTS = 200;
    private static final int AUDIO_BUFFER_SEGMENTS = 54;
    private static final int RENDERER_COUNT = 4;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_TEXT = 2;

    private final Context context;
    private final String userAgent;
    private final String url;
    private final ArrayList<Subtitle> subtitles;
    private final WidevineMediaDrmCallback drmCallback;

    /**
     * @param subtitles sidecar subtitles, whose labels are their URLs; may be null
     * @param drmCallback Widevine licence callback; null for clear content
     */
    public DashRendererBuilder(Context context, String userAgent, String url, ArrayList<Subtitle> subtitles,
                               WidevineMediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.subtitles = subtitles;
        this.drmCallback = drmCallback;
    }

    @Override
    public void cancel() {
        // Nothing to cancel: the manifest is read by the player while it prepares.
    }

    @Override
    public void buildRenderers(PlayerWrapper player) {
        StreamingDrmSessionManager drmSessionManager = null;
        if (drmCallback != null) {
            try {
                drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(player.getPlaybackLooper(),
                        drmCallback, null, player.getHandler(), player);
            } catch (UnsupportedDrmException e) {
                player.handleError(e);
                return;
            }
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);

        // Video and audio read from the one manifest.
        ChunkSampleSource videoSampleSource = new ChunkSampleSource(new DashChunkSource(Uri.parse(url), dataSource),
                allocator, VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);
        ChunkSampleSource audioSampleSource = new ChunkSampleSource(new DashChunkSource(Uri.parse(url), dataSource),
                allocator, AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        renderers[TYPE_VIDEO] = new MediaCodecVideoTrackRenderer(context, videoSampleSource, MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, drmSessionManager, true, player.getHandler(),
                player, 50);
        renderers[TYPE_AUDIO] = new MediaCodecAudioTrackRenderer(audioSampleSource, MediaCodecSelector.DEFAULT,
                drmSessionManager, true, player.getHandler(), player);
        renderers[TYPE_TEXT] = buildTextRenderer(subtitles, dataSource, player);

        // The metadata slot stays null; prepareRenderers fills it with a dummy renderer.
        player.prepareRenderers(renderers, bandwidthMeter);
    }

    /**
     * The sidecar subtitles as one text renderer, a WebVTT source each in list order (the track index is the
     * subtitle's index); null when there are none.
     */
    static TrackRenderer buildTextRenderer(ArrayList<Subtitle> subtitles, DefaultUriDataSource dataSource,
                                           PlayerWrapper player) {
        if (subtitles == null || subtitles.isEmpty()) {
            return null;
        }
        SampleSource[] textSources = new SampleSource[subtitles.size()];
        for (int i = 0; i < subtitles.size(); i++) {
            Subtitle subtitle = subtitles.get(i);
            textSources[i] = new SingleSampleSource(Uri.parse(subtitle.getLabel()), dataSource,
                    MediaFormat.createTextFormat(Integer.toString(i), "text/vtt", MediaFormat.NO_VALUE, -1,
                            subtitle.getLanguage() != null ? subtitle.getLanguage().getKey() : null));
        }
        return new TextTrackRenderer(textSources, player, player.getHandler().getLooper());
    }
}

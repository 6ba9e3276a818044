package cz.pelvalin.cra.core.videoplayer.builders;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import cz.pelvalin.cra.core.videoplayer.PlayerWrapper;
import cz.pelvalin.cra.core.videoplayer.model.Subtitle;

import java.util.ArrayList;

/**
 * {@link PlayerWrapper.RendererBuilder} for HLS streams (main content and ads): video and audio
 * from the playlist, its variants as the video tracks, and the sidecar subtitles as text tracks in
 * list order.
 */
public class HlsRendererBuilder implements PlayerWrapper.RendererBuilder {

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENTS = 256;
    private static final int RENDERER_COUNT = 4;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_TEXT = 2;

    private final Context context;
    private final String userAgent;
    private final String url;
    private final ArrayList<Subtitle> subtitles;

    /**
     * @param subtitles sidecar subtitles, whose labels are their URLs; may be null
     */
    public HlsRendererBuilder(Context context, String userAgent, String url, ArrayList<Subtitle> subtitles) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.subtitles = subtitles;
    }

    @Override
    public void cancel() {
        // Nothing to cancel: the playlist is read by the player while it prepares.
    }

    @Override
    public void buildRenderers(PlayerWrapper player) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);

        // Video and audio read from the one playlist.
        HlsSampleSource sampleSource = new HlsSampleSource(Uri.parse(url), dataSource, allocator,
                BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        renderers[TYPE_VIDEO] = new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        renderers[TYPE_AUDIO] = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
        renderers[TYPE_TEXT] = DashRendererBuilder.buildTextRenderer(subtitles, dataSource, player);

        // The metadata slot stays null; prepareRenderers fills it with a dummy renderer.
        player.prepareRenderers(renderers, bandwidthMeter);
    }
}

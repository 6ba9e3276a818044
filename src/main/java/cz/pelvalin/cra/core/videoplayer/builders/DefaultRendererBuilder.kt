/*
 * Builds ExoPlayer renderers that play one media URL and hands them to a PlayerWrapper.
 * buildRenderers creates a bandwidth meter, allocator and URI data source, then wraps them in a
 * single extractor sample source that feeds both the video and the audio MediaCodec renderer. The
 * same bandwidth meter is passed to prepareRenderers along with the renderer array.
 */
package cz.pelvalin.cra.core.videoplayer.builders

import android.content.Context
import android.media.MediaCodec
import android.net.Uri

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer
import com.google.android.exoplayer.MediaCodecSelector
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer
import com.google.android.exoplayer.TrackRenderer
import com.google.android.exoplayer.extractor.ExtractorSampleSource
import com.google.android.exoplayer.upstream.DefaultAllocator
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer.upstream.DefaultUriDataSource

import cz.pelvalin.cra.core.videoplayer.PlayerWrapper

/**
 * Default implementation of [PlayerWrapper.RendererBuilder].
 * If needed, implement own [PlayerWrapper.RendererBuilder]
 */
class DefaultRendererBuilder(
        private val context: Context,
        private val userAgent: String,
        private val url: String
) : PlayerWrapper.RendererBuilder {

    companion object {
        private const val BUFFER_SEGMENT_SIZE = 64 * 1024
        private const val BUFFER_SEGMENT_COUNT = 256
        private const val RENDERER_COUNT = 4
        private const val TYPE_VIDEO = 0
        private const val TYPE_AUDIO = 1
    }

    override fun cancel() {
        // Nothing to cancel.
    }

    /**
     * Builds the video and audio renderers over one extractor source
     * and passes them to [PlayerWrapper.prepareRenderers].
     */
    override fun buildRenderers(player: PlayerWrapper) {
        val bandwidthMeter = DefaultBandwidthMeter()
        val allocator = DefaultAllocator(BUFFER_SEGMENT_SIZE)

        val dataSource = DefaultUriDataSource(context, bandwidthMeter, userAgent)
        // The buffer limit is BUFFER_SEGMENT_COUNT segments of BUFFER_SEGMENT_SIZE bytes: 256 ×
        // 65,536 = 16,777,216 bytes (16 MiB).
        val sampleSource = ExtractorSampleSource(Uri.parse(url), dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE)

        val videoRenderer = MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        val audioRenderer = MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT)

        // The array has RENDERER_COUNT (four) slots, but only indices 0 (video) and 1 (audio) are
        // filled, so slots 2 and 3 stay null.
        val renderers = arrayOfNulls<TrackRenderer>(RENDERER_COUNT)
        renderers[TYPE_VIDEO] = videoRenderer
        renderers[TYPE_AUDIO] = audioRenderer

        player.prepareRenderers(renderers, bandwidthMeter)
    }

}

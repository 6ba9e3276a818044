/* Stand-in for ExoPlayer 1.x (not served here): the sample source of a chunked (DASH) stream: its tracks,
 * length and DRM init data are those its chunk source reads from the manifest. No chunk is loaded, so the
 * listener's load events are declared for the app but never raised. */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

import java.io.IOException;

public final class ChunkSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                           long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                             long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    private final DashChunkSource chunkSource;

    /** @param bufferSizeContribution bytes of buffer this source may use; the stand-in buffers nothing */
    public ChunkSampleSource(DashChunkSource chunkSource, DefaultAllocator allocator, int bufferSizeContribution) {
        this.chunkSource = chunkSource;
    }

    @Override
    public void prepare() throws IOException {
        chunkSource.prepare();
    }

    @Override
    public MediaFormat[] getFormats() {
        return chunkSource.getFormats();
    }

    @Override
    public long getDurationUs() {
        return chunkSource.getDurationUs();
    }

    @Override
    public byte[] getDrmInitData() {
        return chunkSource.getDrmInitData();
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): a renderer fed by sample sources. It plays the tracks of
 * its sources whose MIME type starts with its own type ("video/", "audio/", "text/"), and, when given a DRM
 * session manager, opens the session with the init data its source names. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

import java.io.IOException;
import java.util.ArrayList;

public abstract class SampleSourceTrackRenderer extends TrackRenderer {

    private final String mimeTypePrefix;
    private final SampleSource[] sources;
    private final StreamingDrmSessionManager drmSessionManager;
    private MediaFormat[] formats = new MediaFormat[0];
    private long durationUs = ExoPlayer.UNKNOWN_TIME;

    protected SampleSourceTrackRenderer(String mimeTypePrefix, StreamingDrmSessionManager drmSessionManager,
                                        SampleSource... sources) {
        this.mimeTypePrefix = mimeTypePrefix;
        this.drmSessionManager = drmSessionManager;
        this.sources = sources;
    }

    @Override
    protected void prepare() throws IOException, ExoPlaybackException {
        ArrayList<MediaFormat> found = new ArrayList<>();
        for (SampleSource source : sources) {
            source.prepare();
            for (MediaFormat format : source.getFormats()) {
                if (format.mimeType.startsWith(mimeTypePrefix)) {
                    found.add(format);
                }
            }
            durationUs = Math.max(durationUs, source.getDurationUs());
            if (drmSessionManager != null && !found.isEmpty()) {
                drmSessionManager.open(source.getDrmInitData());
            }
        }
        formats = found.toArray(new MediaFormat[found.size()]);
    }

    @Override
    protected MediaFormat[] getFormats() {
        return formats;
    }

    @Override
    protected long getDurationUs() {
        return formats.length == 0 ? ExoPlayer.UNKNOWN_TIME : durationUs;
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): a source of one sample, a sidecar file (e.g. a subtitle
 * file) with a known format. Its one track is that format; the file is not loaded by the stand-in, which
 * decodes nothing. */
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public final class SingleSampleSource implements SampleSource {

    private final MediaFormat format;

    public SingleSampleSource(Uri uri, DefaultUriDataSource dataSource, MediaFormat format) {
        this.format = format;
    }

    @Override
    public void prepare() {
    }

    @Override
    public MediaFormat[] getFormats() {
        return new MediaFormat[] {format};
    }

    @Override
    public long getDurationUs() {
        return ExoPlayer.UNKNOWN_TIME;
    }

    @Override
    public byte[] getDrmInitData() {
        return null;
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): the sample source of an HLS stream. It reads the playlist:
 * a master playlist's variants become the video tracks (with an adaptive track first when there are
 * several), and the first variant's media playlist gives the length, the sum of its #EXTINF durations, when
 * it is complete (#EXT-X-ENDLIST); without it the stream is live and has no length. No segment is loaded,
 * so the listener's load events are declared for the app but never raised. */
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsSampleSource implements SampleSource {

    public interface EventListener extends ChunkSampleSource.EventListener {
    }

    private static final Pattern BANDWIDTH = Pattern.compile("\\bBANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("\\bRESOLUTION=(\\d+)x(\\d+)");

    private final Uri uri;
    private final DefaultUriDataSource dataSource;
    private MediaFormat[] formats;
    private long durationUs = ExoPlayer.UNKNOWN_TIME;

    /** @param bufferSizeContribution bytes of buffer this source may use; the stand-in buffers nothing */
    public HlsSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
                           int bufferSizeContribution) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    /** Loads and reads the playlists once; later calls keep the first result. */
    @Override
    public synchronized void prepare() throws IOException {
        if (formats != null) {
            return;
        }
        String playlist = dataSource.load(uri);
        if (!playlist.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + uri);
        }
        ArrayList<MediaFormat> all = new ArrayList<>();
        String mediaPlaylist = playlist;
        if (playlist.contains("#EXT-X-STREAM-INF")) {
            ArrayList<MediaFormat> variants = new ArrayList<>();
            String firstVariantUrl = null;
            String variantAttributes = null;
            for (String line : playlist.split("\\r?\\n")) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    variantAttributes = line;
                } else if (variantAttributes != null && !line.isEmpty() && !line.startsWith("#")) {
                    Matcher bandwidth = BANDWIDTH.matcher(variantAttributes);
                    Matcher resolution = RESOLUTION.matcher(variantAttributes);
                    boolean hasResolution = resolution.find();
                    variants.add(new MediaFormat(Integer.toString(variants.size()), "video/x-unknown",
                            bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : MediaFormat.NO_VALUE,
                            hasResolution ? Integer.parseInt(resolution.group(1)) : MediaFormat.NO_VALUE,
                            hasResolution ? Integer.parseInt(resolution.group(2)) : MediaFormat.NO_VALUE, null));
                    if (firstVariantUrl == null) {
                        firstVariantUrl = new URL(new URL(uri.toString()), line).toString();
                    }
                    variantAttributes = null;
                }
            }
            if (firstVariantUrl == null) {
                throw new IOException("No variant in HLS master playlist: " + uri);
            }
            if (variants.size() > 1) {
                // Track 0 lets the player choose among all variants.
                all.add(new MediaFormat("adaptive", "video/x-unknown", MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
                        MediaFormat.NO_VALUE, null));
            }
            all.addAll(variants);
            mediaPlaylist = dataSource.load(Uri.parse(firstVariantUrl));
        } else {
            all.add(new MediaFormat("0", "video/x-unknown", MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
                    MediaFormat.NO_VALUE, null));
        }
        all.add(new MediaFormat("audio", "audio/x-unknown", MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
                MediaFormat.NO_VALUE, null));

        if (mediaPlaylist.contains("#EXT-X-ENDLIST")) {
            double seconds = 0;
            for (String line : mediaPlaylist.split("\\r?\\n")) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                }
            }
            durationUs = (long) (seconds * 1000000);
        }
        formats = all.toArray(new MediaFormat[all.size()]);
    }

    @Override
    public MediaFormat[] getFormats() {
        return formats;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public byte[] getDrmInitData() {
        return null;
    }
}

/* Stand-in for ExoPlayer 1.x (not served here): the sample source of a plain media file (MP4). It reads the
 * file's boxes up to the end of its 'moov' box: the 'mvhd' box gives the length, and each track's 'hdlr'
 * box whether it is video or audio. No sample is read and nothing is decoded. */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ExtractorSampleSource implements SampleSource {

    private static final int TYPE_MOOV = 0x6d6f6f76;
    private static final int TYPE_TRAK = 0x7472616b;
    private static final int TYPE_MDIA = 0x6d646961;
    private static final int TYPE_MVHD = 0x6d766864;
    private static final int TYPE_HDLR = 0x68646c72;
    private static final int HANDLER_VIDEO = 0x76696465; // "vide"
    private static final int HANDLER_SOUND = 0x736f756e; // "soun"

    private final Uri uri;
    private final DefaultUriDataSource dataSource;
    private MediaFormat[] formats;
    private ArrayList<MediaFormat> found;
    private long durationUs = ExoPlayer.UNKNOWN_TIME;

    /** @param requestedBufferSize bytes of buffer this source may use; the stand-in buffers nothing */
    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
                                 int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    /** Loads and reads the file header once; later calls keep the first result. */
    @Override
    public synchronized void prepare() throws IOException {
        if (formats != null) {
            return;
        }
        found = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(dataSource.open(uri))) {
            if (!readBoxes(in, Long.MAX_VALUE)) {
                throw new IOException("Unrecognized input format (no MP4 'moov' box): " + uri);
            }
        }
        formats = found.toArray(new MediaFormat[found.size()]);
    }

    /**
     * Reads the boxes in the next {@code size} bytes, going into 'moov', 'trak' and 'mdia'.
     * @return whether a 'moov' box was read; reading stops after it
     */
    private boolean readBoxes(DataInputStream in, long size) throws IOException {
        long position = 0;
        while (position < size) {
            long boxSize;
            try {
                boxSize = in.readInt() & 0xffffffffL;
            } catch (EOFException e) {
                if (size == Long.MAX_VALUE) {
                    return false;
                }
                throw e;
            }
            int type = in.readInt();
            long headerSize = 8;
            if (boxSize == 1) {
                boxSize = in.readLong();
                headerSize = 16;
            } else if (boxSize == 0) {
                // The box runs to the end of its parent (or of the file).
                boxSize = size == Long.MAX_VALUE ? Long.MAX_VALUE : size - position;
            }
            long bodySize = boxSize - headerSize;
            if (type == TYPE_MOOV || type == TYPE_TRAK || type == TYPE_MDIA) {
                readBoxes(in, bodySize);
                if (type == TYPE_MOOV) {
                    return true;
                }
            } else if (type == TYPE_MVHD) {
                int version = in.readInt() >>> 24;
                skip(in, version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (timescale > 0) {
                    durationUs = duration * 1000000 / timescale;
                }
                skip(in, bodySize - (version == 1 ? 32 : 20));
            } else if (type == TYPE_HDLR) {
                skip(in, 8);
                int handler = in.readInt();
                if (handler == HANDLER_VIDEO) {
                    found.add(new MediaFormat(Integer.toString(found.size()), "video/x-unknown",
                            MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null));
                } else if (handler == HANDLER_SOUND) {
                    found.add(new MediaFormat(Integer.toString(found.size()), "audio/x-unknown",
                            MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null));
                }
                skip(in, bodySize - 12);
            } else {
                skip(in, bodySize);
            }
            position += boxSize;
        }
        return false;
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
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

/* Stand-in for ExoPlayer 1.x (not served here): reads a DASH manifest (MPD). Its video and audio
 * Representations become the tracks (with an adaptive video track first when there are several), its
 * mediaPresentationDuration the length (none for type="dynamic", i.e. live), and the Widevine pssh of its
 * ContentProtection the DRM init data. No media segment is loaded. */
package com.google.android.exoplayer.dash;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls the tracks, length and Widevine pssh out of the manifest text with regular expressions,
 * where ExoPlayer parses the MPD as XML. prepare must run before the getters, and getFormats gives
 * null until it has.
 */
public final class DashChunkSource {

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    private static final String WIDEVINE_SCHEME = "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";
    private static final Pattern ADAPTATION_SET =
            Pattern.compile("<AdaptationSet\\b([^>]*)>(.*?)</AdaptationSet>", Pattern.DOTALL);
    private static final Pattern REPRESENTATION = Pattern.compile("<Representation\\b([^>]*?)/?>");
    private static final Pattern CONTENT_PROTECTION =
            Pattern.compile("<ContentProtection\\b([^>]*)>(.*?)</ContentProtection>", Pattern.DOTALL);
    private static final Pattern PSSH = Pattern.compile("<(?:\\w+:)?pssh>([^<]*)</");
    private static final Pattern DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");

    private final Uri manifestUri;
    private final DefaultUriDataSource dataSource;
    private MediaFormat[] formats;
    private long durationUs = ExoPlayer.UNKNOWN_TIME;
    private byte[] drmInitData;

    public DashChunkSource(Uri manifestUri, DefaultUriDataSource dataSource) {
        this.manifestUri = manifestUri;
        this.dataSource = dataSource;
    }

    /** Loads and reads the manifest once; later calls keep the first result. */
    public synchronized void prepare() throws IOException {
        if (formats != null) {
            return;
        }
        String mpd = dataSource.load(manifestUri);
        if (!mpd.contains("<MPD")) {
            throw new IOException("Not a DASH manifest: " + manifestUri);
        }
        String root = mpd.substring(mpd.indexOf("<MPD"), mpd.indexOf('>', mpd.indexOf("<MPD")));
        String duration = attribute(root, "mediaPresentationDuration");
        if (!"dynamic".equals(attribute(root, "type")) && duration != null) {
            durationUs = parseDurationUs(duration);
        }

        ArrayList<MediaFormat> videoFormats = new ArrayList<>();
        ArrayList<MediaFormat> audioFormats = new ArrayList<>();
        Matcher adaptationSet = ADAPTATION_SET.matcher(mpd);
        while (adaptationSet.find()) {
            String setAttributes = adaptationSet.group(1);
            String setContent = adaptationSet.group(2);
            Matcher representation = REPRESENTATION.matcher(setContent);
            while (representation.find()) {
                String attributes = representation.group(1);
                // A Representation's own mimeType wins over its AdaptationSet's. The set's
                // contentType wins over both when choosing video or audio, and a Representation
                // with neither is skipped.
                String mimeType = attribute(attributes, "mimeType") != null ? attribute(attributes, "mimeType")
                        : attribute(setAttributes, "mimeType");
                String contentType = attribute(setAttributes, "contentType") != null
                        ? attribute(setAttributes, "contentType") : mimeType;
                if (contentType == null) {
                    continue;
                }
                if (contentType.startsWith("video")) {
                    videoFormats.add(new MediaFormat(attribute(attributes, "id"),
                            mimeType != null ? mimeType : "video/x-unknown", intAttribute(attributes, "bandwidth"),
                            intAttribute(attributes, "width"), intAttribute(attributes, "height"), null));
                } else if (contentType.startsWith("audio")) {
                    audioFormats.add(new MediaFormat(attribute(attributes, "id"),
                            mimeType != null ? mimeType : "audio/x-unknown", intAttribute(attributes, "bandwidth"),
                            MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, attribute(setAttributes, "lang")));
                }
            }
            Matcher contentProtection = CONTENT_PROTECTION.matcher(setContent);
            while (drmInitData == null && contentProtection.find()) {
                Matcher pssh = PSSH.matcher(contentProtection.group(2));
                if (WIDEVINE_SCHEME.equalsIgnoreCase(attribute(contentProtection.group(1), "schemeIdUri"))
                        && pssh.find()) {
                    drmInitData = Base64.decode(pssh.group(1).trim(), Base64.DEFAULT);
                }
            }
        }

        ArrayList<MediaFormat> all = new ArrayList<>();
        // Two or more video Representations get an extra leading track sized to the largest width
        // and height; 1280x720 and 1920x1080 give a 1920x1080 adaptive track ahead of both.
        if (videoFormats.size() > 1) {
            // Track 0 lets the player choose among all video representations.
            int maxWidth = MediaFormat.NO_VALUE;
            int maxHeight = MediaFormat.NO_VALUE;
            for (MediaFormat format : videoFormats) {
                maxWidth = Math.max(maxWidth, format.width);
                maxHeight = Math.max(maxHeight, format.height);
            }
            all.add(new MediaFormat("adaptive", videoFormats.get(0).mimeType, MediaFormat.NO_VALUE, maxWidth,
                    maxHeight, null));
        }
        all.addAll(videoFormats);
        all.addAll(audioFormats);
        formats = all.toArray(new MediaFormat[all.size()]);
    }

    public MediaFormat[] getFormats() {
        return formats;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public byte[] getDrmInitData() {
        return drmInitData;
    }

    private static String attribute(String attributes, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int intAttribute(String attributes, String name) {
        String value = attribute(attributes, name);
        return value != null ? Integer.parseInt(value) : MediaFormat.NO_VALUE;
    }

    /** An ISO 8601 duration such as "PT1H2M3.5S". */
    private static long parseDurationUs(String duration) throws IOException {
        Matcher matcher = DURATION.matcher(duration);
        if (!matcher.matches()) {
            throw new IOException("Bad mediaPresentationDuration: " + duration);
        }
        double seconds = (matcher.group(1) != null ? Long.parseLong(matcher.group(1)) * 86400 : 0)
                + (matcher.group(2) != null ? Long.parseLong(matcher.group(2)) * 3600 : 0)
                + (matcher.group(3) != null ? Long.parseLong(matcher.group(3)) * 60 : 0)
                + (matcher.group(4) != null ? Double.parseDouble(matcher.group(4)) : 0);
        // "P1DT30.5S" gives 86430.5 seconds, so 86430500000 microseconds.
        return (long) (seconds * 1000000);
    }
}

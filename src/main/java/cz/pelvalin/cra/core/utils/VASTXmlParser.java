/*
 * Parses a VAST XML string synchronously inside the constructor, then passes the result to a
 * listener through onVastReady, or passes null when parsing throws. parseXml walks the document
 * with a pull parser, going through parseAd into parseInLine or parseWrapper, and from there
 * through parseCreatives, parseCreative and parseLinear into the helpers for media files, tracking
 * events and clicks. Each helper starts on its element's start tag. Impressions, titles and
 * descriptions are stored per ad id, while creatives from every Ad go into one shared list. When a
 * wrapper points to another document, the listener supplies that XML and it is parsed into this
 * same instance before onVastReady runs. Creatives without media files are then dropped.
 */
package cz.pelvalin.cra.core.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class for parsing of VAST xml documents
 *
 */
public class VASTXmlParser {

    /**
     * The two formats the parser accepts. parseMediaFiles compares mimeType with the type
     * attribute using exact, case-sensitive equality, and compares extension with the end of the
     * URL, checking M3U8 before MP4.
     */
    public enum MediaFileType {

        MP4("video/mp4", ".mp4"), M3U8("application/x-mpegURL", ".m3u8");

        public String mimeType;
        public String extension;

        MediaFileType(String type, String extension) {
            this.mimeType = type;
            this.extension = extension;
        }
    }

    /**
     * Both callbacks run from inside the constructor, on the thread that builds the parser.
     * onVastReady gets the finished parser, or null when parsing threw. onWrapperFound gets the
     * VASTAdTagURI text and returns the wrapped document's XML, or null to leave the wrapper
     * unresolved.
     */
    public interface VASTXmlListener {
        void onVastReady(VASTXmlParser vastXmlParser);

        @Nullable
        String onWrapperFound(String wrapperUrl);
    }

    /**
     * One playable rendition. Bitrate, width and height are 0 when their attribute is absent, and
     * url has already been passed through cacheBust.
     */
    public class MediaFile {

        private int bitrate;
        private int width;
        private int height;
        private String url;
        private MediaFileType type;

        public MediaFile(String url, int bitrate, int width, int height, MediaFileType type) {
            this.url = url;
            this.bitrate = bitrate;
            this.width = width;
            this.height = height;
            this.type = type;
        }

        public MediaFileType getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    public class Tracking {
        /**
         * A name's position here is its numeric event type. For example, "midpoint" is 4, so
         * getTrackingUrls(4) returns midpoint URLs, and reordering or inserting names changes the
         * numbers every caller uses.
         */
        private final String[] EVENT_NAMES = new String[]{
                "creativeView",
                "rewind",
                "start",
                "firstQuartile",
                "midpoint",
                "thirdQuartile",
                "complete",
                "mute",
                "unmute",
                "pause",
                "resume",
                "fullscreen",
                "exitFullscreen",
                "expand",
                "collapse",
                "skip",
                "progress"
        };

        private int eventType;
        private String url;

        /**
         * An event name not listed in EVENT_NAMES gives eventType -1, and so does a missing event
         * attribute (null).
         */
        private Tracking(String event, String url) {
            this.eventType = findEventIndex(event);
            this.url = url;
            Log.d("VASTXmlParser", "VAST tracking url [" + event + ", " + eventType + "]: " + this.url);
        }

        /**
         * equals is called on the table entry rather than on event, so a null event matches
         * nothing and falls through to -1.
         */
        private int findEventIndex(String event) {
            for (int i = 0; i < EVENT_NAMES.length; i++) {
                if (EVENT_NAMES[i].equals(event)) {
                    return i;
                }
            }
            return -1;
        }

        public String getUrl() {
            return url;
        }

        public int getEventType() {
            return eventType;
        }
    }

    /**
     * One impression tracker. The id comes from the optional id attribute and may be null.
     */
    public class Impression {
        private String id;
        private String url;

        private Impression(String id, String url) {
            this.id = id;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds data from one Creative element's Linear child, filled in by parseCreative and the
     * helpers it calls.
     */
    public class Creative {

        private int firstQuartileOffset;
        private int midpointOffset;
        private int thirdQuartileOffset;
        /**
         * -1 means the Linear had no skipoffset attribute. Otherwise the field holds either a
         * percentage or a number of seconds, depending on the format parsed in parseCreative.
         */
        private int skipOffset = -1;
        private List<Tracking> trackings = new ArrayList<Tracking>();
        private ArrayList<MediaFile> mediaFiles = new ArrayList<MediaFile>();
        private String clickThrough;
        private String clickTracking;
        /**
         * Raw Duration text such as "00:01:30.500", converted on demand by parseDuration.
         */
        private String duration;

        public ArrayList<MediaFile> getMediaFiles() {
            if (mediaFiles == null && wrapperParser != null) {
                return getMediaFiles();
            }
            return mediaFiles;
        }

        /**
         * Collects the URLs of this creative's trackings whose index equals eventType. Passing -1
         * returns the trackings whose event name was not recognised.
         */
        public List<String> getTrackingUrls(int eventType) {
            List<Tracking> t = trackings;
            List<String> urls = new ArrayList<String>();
            for (Tracking tr : t) {
                if (tr.getEventType() == eventType) {
                    urls.add(tr.getUrl());
                }
            }
            if (wrapperParser != null) {
                urls.addAll(getTrackingUrls(eventType));
            }
            return urls;
        }

        public int getSkipOffset() {
            if (skipOffset <= 0 && wrapperParser != null) {
                return getSkipOffset();
            }
            return skipOffset;
        }

        /**
         * Null when the Linear had no ClickThrough.
         */
        public String getClickThrough() {
            return clickThrough;
        }

        public String getClickTracking() {
            return clickTracking;
        }

        /**
         * Vypocet kvartilu z delky videa
         */
        public void computeQuartiles() {
            // Offsets are whole seconds, truncated toward zero: a duration of 90 s gives 22, 45
            // and 67. With no duration text, the earlier offsets (0 by default) stay unchanged.
            if (this.duration != null && !this.duration.isEmpty()) {
                int duration = parseDuration(this.duration);
                firstQuartileOffset = (int) (duration * 0.25);
                midpointOffset = (int) (duration * 0.50);
                thirdQuartileOffset = (int) (duration * 0.75);
            }
        }

        /**
         * Returns -1 when duration is null or not a valid clock value, because parseDuration
         * catches the failure.
         */
        public long getDurationSeconds() {
            return parseDuration(this.duration);
        }

        public int getFirstQuartile() {
            return firstQuartileOffset;
        }

        public int getMidpoint() {
            return midpointOffset;
        }

        public int getThirdQuartile() {
            return thirdQuartileOffset;
        }
    }

    // Instance data
    private VASTXmlListener listener;
    /**
     * Impression trackers per ad id, filled by both parseInLine and parseWrapper. Ads that share
     * an id also share one list.
     */
    private Map<String, ArrayList<Impression>> impressions;
    /**
     * Title and description text per ad id. A later entry for the same id replaces the earlier
     * one.
     */
    private Map<String, String> adTitles = new HashMap<String, String>();
    private Map<String, String> adDescriptions = new HashMap<String, String>();
    /**
     * One list for the creatives of every Ad and of any wrapped document parsed into this
     * instance. It is replaced by the filtered list once parsing succeeds with a listener.
     */
    private ArrayList<Creative> creatives;
    private int creativeCount;
    /**
     * Ad ids in document order. The list is created on the first Ad, so it stays null when the
     * document has none.
     */
    private List<String> adIds;

    private volatile boolean hasWrapper;
    private volatile VASTXmlParser wrapperParser;
    /**
     * True only while onWrapperFound is running. The constructor skips its callbacks while it is
     * set.
     */
    private boolean wrapperPending;
    private boolean parsed = false;

    /**
     * Processat VAST XML dokument
     *
     * @param l        Listener pro volani vast wrapperu
     * @param vastData data vast ddokumentu ve forme XML
     */
    public VASTXmlParser(VASTXmlListener l, String vastData) {
        // All parsing, including any wrapper fetch through the listener, is finished before the
        // constructor returns.
        listener = l;
        impressions = new HashMap<String, ArrayList<Impression>>();
        creatives = new ArrayList<Creative>();
        creativeCount = 0;

        Log.v("VASTFLOW", "Parser start");
        wrapperPending = false;
        try {
            parseXml(vastData);
        } catch (Exception ex) {
            // Any failure, including a NumberFormatException from a numeric attribute, abandons
            // the whole document. Data collected so far stays in the fields, but the listener only
            // receives null.
            Log.e("VASTXmlParser", "Error parsing VAST XML", ex);
            if (l != null && !wrapperPending) {
                Log.v("VASTFLOW", "Error parsing vast - sending null to onVastReady");
                l.onVastReady(null);
            }
            return;
        }
        parsed = true;
        // Without a listener, the creatives are left unfiltered and no callback is made.
        if (l != null && !wrapperPending) {
            if (creatives != null) {
                // Drops creatives that have no supported media file, so a creative with only
                // tracking events is not returned by getCreatives.
                creatives = filterCreatives();
            }
            l.onVastReady(this);
        }
    }

    /**
     * Method to bust cache by replacing cachebusting placeholder in url with random number
     *
     * @param url url containing the [CACHEBUSTING] placeholder
     * @return url with the placeholder replaced
     */
    public static @NonNull
    String cacheBust(@NonNull String url) {
        // An empty URL also throws. This can happen in parseMediaFiles when a MediaFile has a
        // matching type attribute but no text.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("Url is null or empty");
        }
        Log.d("VASTXmlParser", "Cachebusting Url: " + url);
        // nextInt(90000000) yields 0 to 89999999, so the number always has eight digits, from
        // 10000000 to 99999999. Every [CACHEBUSTING] occurrence in the URL gets the same value.
        String random = Integer.toString(10000000 + new Random().nextInt(90000000));
        return url.replace("[CACHEBUSTING]", random);
    }

    /**
     * Vyparsovat kreativu - definice videa
     *
     * @param c       Trida pro vysledek
     * @param parser  XML Parser
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseCreative(Creative c, XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Creative");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Only the Linear child is read. Any other child of Creative is skipped whole.
            if (name == null || !name.equals("Linear")) {
                skipElement(parser);
                continue;
            }
            String skipoffset = parser.getAttributeValue(null, "skipoffset");
            // Without a colon, the value is read as a percentage with its last character dropped,
            // so "25%" becomes 25. With a colon, it is a clock value converted to seconds, so
            // "00:00:05.000" becomes 5.
            if (skipoffset != null && skipoffset.indexOf(":") < 0) {
                c.skipOffset = Integer.parseInt(skipoffset.substring(0, skipoffset.length() - 1));
                Log.i("VASTXmlParser", "Linear skipoffset is " + c.skipOffset + " [%]");
            } else if (skipoffset != null && skipoffset.indexOf(":") >= 0) {
                c.skipOffset = parseDuration(skipoffset);
                Log.i("VASTXmlParser", "Linear skipoffset is " + c.skipOffset + " [%]");
            }
            parseLinear(c, parser);
        }
    }

    /**
     * Passes the wrapped document's location to the listener and parses the returned XML into this
     * same parser, so its ads, impressions and creatives are added to those already collected.
     */
    private void parseAdTagUri(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "VASTAdTagURI");
        String url = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "VASTAdTagURI");
        if (listener != null) {
            Log.d("VASTXmlParser", "Notifying VAST listener of new location " + url);
            if (!wrapperPending) {
                wrapperPending = true;
                Log.v("VASTFLOW", "Wrapped vast found - sending it to onVASTWrapperFound");
                String wrapper = listener.onWrapperFound(url);
                // The flag is cleared before the returned XML is parsed, so a VASTAdTagURI inside
                // that document is resolved the same way, one level deeper.
                wrapperPending = false;
                if (wrapper != null) {
                    // A failure in the wrapped document is only printed. What was parsed before
                    // and after it in the outer document is kept.
                    try {
                        parseXml(wrapper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.e("VASTXmlParser", "No listener set for wrapped VAST xml.");
        }
    }

    /**
     * Vyparsovat Inline cast VAST XML dokumentu
     *
     * @param parser XML Parser
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseInLine(XmlPullParser parser, String adId) throws IOException, XmlPullParserException {
        // Ad-level data is stored under adId, while Creatives go into the shared creatives list
        // with no link back to the ad.
        parser.require(XmlPullParser.START_TAG, null, "InLine");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // This ad's impression list is created on first use and then appended to, so several
            // Impression elements accumulate in order, along with those from a Wrapper with the
            // same ad id.
            if (name != null && name.equals("Impression")) {
                parser.require(XmlPullParser.START_TAG, null, "Impression");
                String impId = parser.getAttributeValue(null, "id");
                String url = readText(parser);
                Impression impression = new Impression(impId, url);
                ArrayList<Impression> impList = impressions.get(adId);
                if (impList == null) {
                    impList = new ArrayList<Impression>();
                }
                impList.add(impression);
                impressions.put(adId, impList);
                parser.require(XmlPullParser.END_TAG, null, "Impression");
                Log.d("VASTXmlParser", "Impression tracker url: " + url);
            } else if (name != null && name.equals("Creatives")) {
                parseCreatives(parser);
            } else if (name != null && name.equals("AdTitle")) {
                parser.require(XmlPullParser.START_TAG, null, "AdTitle");
                adTitles.put(adId, readText(parser));
            } else if (name != null && name.equals("Description")) {
                adDescriptions.put(adId, readText(parser));
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Vyparsovat linearni cast VAST XML dokumentu
     *
     * @param c       Trida pro vysledek
     * @param parser  XML Parser
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseLinear(Creative c, XmlPullParser parser) throws IOException, XmlPullParserException {

        // require - exception in case wrong xml element
        parser.require(XmlPullParser.START_TAG, null, "Linear");

        // till end of tag
        while (parser.next() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Quartile offsets are computed as soon as the Duration text is read, so they are set
            // whether Duration comes before or after TrackingEvents and MediaFiles.
            if (name != null && name.equals("Duration")) {
                parser.require(XmlPullParser.START_TAG, null, "Duration");
                c.duration = readText(parser);
                c.computeQuartiles();
                parser.require(XmlPullParser.END_TAG, null, "Duration");
                Log.d("VASTXmlParser", "Video duration: " + c.duration);
            } else if (name != null && name.equals("TrackingEvents")) {
                parseTrackingEvents(c, parser);
            } else if (name != null && name.equals("MediaFiles")) {
                parseMediaFiles(c, parser);
            } else if (name != null && name.equals("VideoClicks")) {
                parseVideoClicks(c, parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Vyparsovat Ad element VAST XML dokumentu
     *
     * @param parser XML Parser
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseAd(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType;
        parser.require(XmlPullParser.START_TAG, null, "Ad");

        //Container for ad IDs
        if (adIds == null) {
            adIds = new ArrayList<String>(10);
        }

        //Parse ID of the Ad element -> use its id or sequence and if none is found then use uuid
        String adId = parser.getAttributeValue(null, "id");
        if (adId == null) {
            adId = parser.getAttributeValue(null, "sequence");
        }
        if (adId == null) {
            adId = UUID.randomUUID().toString();
        }
        // Every Ad adds an entry, so two Ads with the same id appear twice here but share one
        // impression list and one title entry.
        adIds.add(adId);

        //Start iterating inside Ad tag
        while ((eventType = parser.next()) != XmlPullParser.END_TAG) {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // name is non-null here because the current event is a START_TAG.
            if (name.equals("InLine")) {
                Log.i("VASTXmlParser", "VAST file contains inline ad information.");
                parseInLine(parser, adId);
            }
            if (name.equals("Wrapper")) {
                Log.i("VASTXmlParser", "VAST file contains wrapped ad information. [" + this + "]");
                hasWrapper = true;
                parseWrapper(parser, adId);
            }
        }
    }

    /**
     * Vyparsovat Wrapped cast VAST XML dokumentu
     *
     * @param parser  XML Parser
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseWrapper(XmlPullParser parser, String adId) throws IOException, XmlPullParserException {
        // Collects impressions and creatives the same way parseInLine does, and resolves
        // VASTAdTagURI through the listener. AdTitle and Description inside a Wrapper are skipped.
        int eventType;
        parser.require(XmlPullParser.START_TAG, null, "Wrapper");

        while ((eventType = parser.next()) != XmlPullParser.END_TAG) {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("Impression")) {
                parser.require(XmlPullParser.START_TAG, null, "Impression");
                String impId = parser.getAttributeValue(null, "id");
                String url = readText(parser);
                Impression impression = new Impression(impId, url);
                ArrayList<Impression> impList = impressions.get(adId);
                if (impList == null) {
                    impList = new ArrayList<Impression>();
                }
                impList.add(impression);
                impressions.put(adId, impList);
                parser.require(XmlPullParser.END_TAG, null, "Impression");
                Log.d("VASTXmlParser", "Impression tracker url: " + url);
            } else if (name != null && name.equals("Creatives")) {
                parseCreatives(parser);
            } else if (name != null && name.equals("VASTAdTagURI")) {
                parseAdTagUri(parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Vyparsovat MediaFiles cast ze VAST
     *
     * @param c         Kontainer pro data
     * @param parser    parser
     */
    private void parseMediaFiles(Creative c, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only MediaFile elements with a type attribute are considered. One without a type is read
        // but ignored, even if its URL ends in .mp4.
        parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
        List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("MediaFile")) {
                parser.require(XmlPullParser.START_TAG, null, "MediaFile");
                String bitrate = parser.getAttributeValue(null, "bitrate");
                String width = parser.getAttributeValue(null, "width");
                String height = parser.getAttributeValue(null, "height");
                String type = parser.getAttributeValue(null, "type");

                String url = readText(parser);
                // Unescapes entities that stay literal, e.g. inside CDATA. &amp; is replaced
                // first.
                url = url.replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                if (type != null) {
                    // M3U8 is tested first, by exact mime type or by URL suffix. A type of
                    // "video/webm" with a URL ending in ".mp4" is still taken as MP4, while one
                    // ending in ".webm" is logged as unsupported.
                    if (MediaFileType.M3U8.mimeType.equals(type) || (url != null && !url.isEmpty() && url.endsWith(MediaFileType.M3U8.extension))) {
                        // naparsovat M3U8
                        MediaFile mediaFile = new MediaFile(
                                cacheBust(url),
                                bitrate != null ? Integer.valueOf(bitrate) : 0,
                                width != null ? Integer.valueOf(width) : 0,
                                height != null ? Integer.valueOf(height) : 0,
                                MediaFileType.M3U8);
                        // Added directly to the creative's list, so files from several MediaFiles
                        // elements accumulate.
                        c.mediaFiles.add(mediaFile);
                        Log.d("VASTXmlParser", "Found mediafile: " + mediaFile.getType() + " : " + mediaFile.getUrl());
                    } else if (MediaFileType.MP4.mimeType.equals(type) || (url != null && !url.isEmpty() && url.endsWith(MediaFileType.MP4.extension))) {
                        // naparsovat MP4
                        MediaFile mediaFile = new MediaFile(
                                cacheBust(url),
                                bitrate != null ? Integer.valueOf(bitrate) : 0,
                                width != null ? Integer.valueOf(width) : 0,
                                height != null ? Integer.valueOf(height) : 0,
                                MediaFileType.MP4);
                        c.mediaFiles.add(mediaFile);
                        Log.d("VASTXmlParser", "Found mediafile: " + mediaFile.getType() + " : " + mediaFile.getUrl());
                    } else {
                        Log.d("VASTXmlParser", "Found mediafile is not supported");
                    }
                }
                // readText left the parser on the closing tag, and this confirms the MediaFile
                // held only text.
                parser.require(XmlPullParser.END_TAG, null, "MediaFile");
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Vyparsovat Creatives cast ze VAST
     *
     * @param parser XML Parser
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseCreatives(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Creatives");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("Creative")) {
                // The creative is added before it is parsed, so one cut short by an exception
                // inside a wrapped document stays in the list, and is kept if it already has media
                // files.
                Creative c = new Creative();
                this.creatives.add(c);
                parseCreative(c, parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Moves one event past the start tag. If that event is text, the text is taken and the parser
     * moves to the next tag, which for a text-only element is its end tag. For an empty element,
     * next() already lands on the end tag. Either way, callers can require END_TAG afterwards, and
     * an empty element yields "". CDATA content also arrives as TEXT from next().
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        } else {
            // empty tag
            Log.w("VASTXmlParser", "No text: " + parser.getName());
        }
        return result.trim();
    }

    /**
     * Vyparsovat Tracking modul - akce bude zavolany
     *
     * @param c         Kontainer pro data
     * @param parser    XML parser
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseTrackingEvents(Creative c, XmlPullParser parser) throws IOException, XmlPullParserException {
        String event;
        parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("Tracking")) {
                // The event attribute must be read here, while the parser is still on the start
                // tag, before readText moves it on.
                event = parser.getAttributeValue(null, "event");
                String url;
                parser.require(XmlPullParser.START_TAG, null, "Tracking");
                url = readText(parser);
                Tracking tracking = new Tracking(event, url);
                c.trackings.add(tracking);
                Log.d("VASTXmlParser", "Added VAST tracking \"" + event + "\"");
                parser.require(XmlPullParser.END_TAG, null, "Tracking");
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Keeps the non-null creatives with at least one media file, in their original order, in a new
     * list.
     */
    private ArrayList<Creative> filterCreatives() {
        ArrayList<Creative> filteredCreatives = new ArrayList<Creative>();
        for (Creative creative : creatives) {
            if (creative != null) {
                if (creative.getMediaFiles() != null) {
                    if (creative.getMediaFiles().size() > 0) {
                        filteredCreatives.add(creative);
                    }
                }
            }
        }
        return filteredCreatives;
    }

    /**
     * Vyparsovat video a nastavit data clicku
     *
     * @param creative      Kontainer pro data
     * @param parser        XML Parser
     *
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseVideoClicks(Creative creative, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only one ClickThrough and one ClickTracking are kept per creative. A later element of
        // either kind overwrites the earlier value.
        parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("ClickThrough")) {
                parser.require(XmlPullParser.START_TAG, null, "ClickThrough");
                creative.clickThrough = readText(parser);
                Log.d("VASTXmlParser", "Video clickthrough url: " + creative.clickThrough);
                parser.require(XmlPullParser.END_TAG, null, "ClickThrough");
            } else if (name != null && name.equals("ClickTracking")) {
                parser.require(XmlPullParser.START_TAG, null, "ClickTracking");
                creative.clickTracking = readText(parser);
                Log.d("VASTXmlParser", "Video clicktracking url: " + creative.clickTracking);
                parser.require(XmlPullParser.END_TAG, null, "ClickTracking");
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Parsovat XML dokument
     *
     * @param vastData data vast ddokumentu ve forme XML
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void parseXml(String vastData) throws IOException, XmlPullParserException {
        // XML
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, getName returns the name as written, so a prefixed
        // element such as "vast:Ad" would not match "Ad".
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(vastData));
        // Moves to the root element, which must be VAST. Otherwise require throws and the whole
        // parse fails.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "VAST");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // process ad element
            if (name.equals("Ad")) {
                // Only Ad children of the root are parsed.
                parseAd(parser);
            }
        }
    }

    /**
     * Consumes an element and all its descendants by counting nesting depth from the current start
     * tag. It ends on the matching end tag, so the caller's next() moves past it. For <A><B/></A>,
     * B's start makes depth 2, B's end makes 1, and A's end makes 0.
     */
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Properties for access
     *
     */

    public @Nullable
    List<String> getAdIds() {
        // Returns the live list, not a copy.
        return adIds;
    }

    /**
     * Impressions
     *
     * @return list of impressions
     */
    public ArrayList<Impression> getImpressions(String id) {
        // Builds a new list on each call, so an unknown id gives an empty list rather than null.
        // This parser's own impressions come before those of the wrapper parser.
        ArrayList<Impression> visits = new ArrayList<Impression>();
        ArrayList<Impression> own = impressions.get(id);
        if (own != null) {
            visits.addAll(own);
        }
        if (wrapperParser != null) {
            visits.addAll(wrapperParser.getImpressions(id));
        }
        return visits;
    }

    /**
     * Nazvy videi
     *
     * @return map id reklamy a nazvu
     */
    public Map<String, String> getAdTitles() {
        // Returns the live map, so changes made by a caller affect this parser.
        return adTitles;
    }

    /**
     * Impressions -  jen samotne url
     *
     * @return List Impressions
     */
    public List<String> getImpressionUrls(String id) {
        // getImpressions returns a new list for every id, so an unknown id gives an empty result
        // here.
        List<String> impressionUrls = new ArrayList<String>();
        List<Impression> imps = getImpressions(id);
        if (imps != null) {
            for (Impression impression : imps) {
                impressionUrls.add(impression.getUrl());
            }
        }
        return impressionUrls;
    }

    /**
     * Popis videa
     *
     * @return map id reklamy a popisu
     */
    public Map<String, String> getAdDescriptions() {
        return adDescriptions;
    }

    /**
     * Vypocet durace
     *
     * @param duration povel ve formatu 00:00:00
     * @return sekundy
     */
    public int parseDuration(String duration) {
        // Drops any fractional part, then reads fields from the right as seconds, minutes and
        // hours. For example, "00:01:30.500" gives 30 + 60 = 90, and "45" gives 45. Fields left of
        // the hours are ignored. Null or non-numeric input is caught and gives -1.
        int result = 0;
        try {
            int hour = 0;
            int minutes = 0;
            int seconds;
            duration = duration.split("\\.")[0];
            String[] positions = duration.split(":");
            int[] values = new int[positions.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = Integer.parseInt(positions[i]);
            }
            if (values.length > 0) {
                seconds = values[values.length - 1];
                result += seconds;
            }
            if (values.length > 1) {
                minutes = values[values.length - 2];
                result += minutes * 60;
            }
            if (values.length > 2) {
                hour = values[values.length - 3];
                result += hour * 3600;
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * While parsing is still running, this is the raw list. After a successful parse with a
     * listener, it holds only creatives with media files.
     */
    public ArrayList<Creative> getCreatives() {
        return creatives;
    }

}

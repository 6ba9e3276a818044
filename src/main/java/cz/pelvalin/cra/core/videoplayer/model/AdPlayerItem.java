/*
 * Models one ad entry whose media URL, tracking ids and quartile positions come from the creative
 * list of a VAST parser. setVastParser rewinds a cursor to the first creative and loads it,
 * nextCreative moves the cursor and reloads, and reset drops the parser and URL. Loading copies
 * the chosen creative's values into fields, so the getters reflect whichever creative was loaded
 * last. getCreative and isLastCreative read the parser live with the same cursor.
 */
package cz.pelvalin.cra.core.videoplayer.model;

import cz.pelvalin.cra.core.models.play.StreamingProtocol;
import cz.pelvalin.cra.core.utils.VASTXmlParser;

import java.util.ArrayList;
import java.util.Random;

public class AdPlayerItem extends PlayerItem {

    /**
     * Taken from the parser's ad id list at the creative's index and used to look up both tracker
     * strings; VastTracker also uses it to fetch impression URLs.
     */
    private String creativeId;
    private String eventTrackers;
    private String clickTrackers;
    private String dataSource;
    /**
     * Filled from the creative's duration in seconds rather than from a separate skip value.
     */
    private long skipOffset;
    private String adId;
    /**
     * Cursor into the parser's creative list, shared by loadCreative, getCreative and
     * isLastCreative.
     */
    private int creativeIndex;
    private VASTXmlParser vastParser;
    private Random random = new Random();

    /**
     * Quartile positions copied from the creative; VastTracker.trackOffset compares the playback
     * position to them for exact equality.
     */
    private int firstQuartile;
    private int midpoint;
    private int thirdQuartile;

    /**
     * Does nothing if there is no parser or the creative list is missing or empty. Otherwise the index must already be within the
     * creative list, because get throws past its end.
     */
    private void loadCreative(int index) {
        if (vastParser == null || vastParser.getCreatives() == null || vastParser.getCreatives().isEmpty()) {
            return;
        }
        VASTXmlParser.Creative creative = vastParser.getCreatives().get(index);

        ArrayList<VASTXmlParser.MediaFile> mediaFiles = creative.getMediaFiles();
        // Only the first media file is used; when the list is null or empty, the URL and protocol
        // from any earlier creative stay in place.
        if (mediaFiles != null && !mediaFiles.isEmpty()) {

            VASTXmlParser.MediaFile mediaFile = mediaFiles.get(0); //choosing first media file
            this.url = mediaFile.getUrl();

            // A media type other than M3U8 or MP4 leaves the protocol unchanged.
            if (mediaFile.getType() == VASTXmlParser.MediaFileType.M3U8) {
                setProtocol(StreamingProtocol.HLS);
            } else if (mediaFile.getType() == VASTXmlParser.MediaFileType.MP4) {
                setProtocol(StreamingProtocol.MP4);
            }
        }

        this.skipOffset = creative.getDurationSeconds();
        firstQuartile = creative.getFirstQuartile();
        midpoint = creative.getMidpoint();
        thirdQuartile = creative.getThirdQuartile();

        //Ad creatives and Ad tracking events are linked by Id
        if (vastParser.getAdIds() != null && vastParser.getAdIds().size() > index) {

            // The size check keeps get inside the id list; when that list is shorter, the id and
            // trackers from the previous creative are kept.
            creativeId = vastParser.getAdIds().get(index);
            if ( creativeId != null ) {
                // Event trackers come from the title lookup and click trackers from the
                // description lookup, both keyed by the creative id; a null result becomes an
                // empty string in the getters.
                eventTrackers = vastParser.getAdTitles().get(creativeId);
                clickTrackers = vastParser.getAdDescriptions().get(creativeId);
            }
        }
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Always restarts at the first creative, so setting the same parser again rewinds the ad.
     */
    public void setVastParser(VASTXmlParser vastParser) {
        this.vastParser = vastParser;
        creativeIndex = 0;
        this.loadCreative(creativeIndex);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public VASTXmlParser getVastParser() {
        return vastParser;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public VASTXmlParser.Creative getCreative() {
        // Returns null when there is no parser or list, or when the cursor has moved past the last
        // creative.
        if (vastParser == null || vastParser.getCreatives() == null || !(creativeIndex < vastParser.getCreatives().size())) {
            return null;
        }
        return vastParser.getCreatives().get(creativeIndex);
    }

    public boolean isLastCreative() {
        // True only when the cursor is on the final creative, e.g. index 2 of three; an empty list
        // or a missing parser gives false.
        return vastParser != null && vastParser.getCreatives() != null && creativeIndex + 1 == vastParser.getCreatives().size();
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getCreativeId() {
        return creativeId != null ? creativeId : "";
    }

    public String getEventTrackers() {
        return eventTrackers != null ? eventTrackers : "";
    }

    public String getClickTrackers() {
        return clickTrackers != null ? clickTrackers : "";
    }

    public long getSkipOffset() {
        return skipOffset;
    }

    public int getFirstQuartile() {
        return firstQuartile;
    }

    public int getMidpoint() {
        return midpoint;
    }

    public int getThirdQuartile() {
        return thirdQuartile;
    }

    /**
     * There is no bound check here, so moving past the last creative makes loadCreative's get
     * throw; PlayerQueue.nextItem calls this only while isLastCreative is false.
     */
    public void nextCreative() {
        creativeIndex++;
        this.loadCreative(creativeIndex);
    }

    /**
     * Clears only the URL, parser and cursor; the id, trackers, skip offset and quartiles keep
     * their last values. Afterwards getCreative returns null and isLastCreative returns false.
     */
    public void reset() {
        url = null;
        vastParser = null;
        creativeIndex = 0;
    }
}

/*
 * Holds the playback state shared by main and ad items: source URL, streaming protocol, category,
 * tags, current and buffered positions, and duration. Subclasses add their own data, and
 * AdPlayerItem writes url directly when it loads a creative.
 */
package cz.pelvalin.cra.core.videoplayer.model;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.play.StreamingProtocol;

abstract public class PlayerItem {

    protected String url;
    protected StreamingProtocol protocol;
    protected EnumeratedString category;
    protected String[] tags;
    /**
     * Playback position as a long, while duration and buffered position are ints.
     */
    protected long position;
    /**
     * Zero until setDuration is called; MainPlayerItem.computeMilestones treats zero as unknown
     * and computes nothing.
     */
    protected int duration;
    protected int bufferedPosition;
    /**
     * Start of a live item's programme; 0 for on-demand items.
     */
    protected long startTime;

    /**
     * Delegates to the position constructor with 0, so items built this way start at the
     * beginning.
     */
    public PlayerItem() {
        this(0);
    }

    /**
     * Duration and buffered position start at zero; URL, protocol, category and tags stay null
     * until set.
     */
    public PlayerItem(long position) {
        this.position = position;
        this.duration = 0;
        this.bufferedPosition = 0;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setCategory(EnumeratedString category) {
        this.category = category;
    }

    public void setProtocol(StreamingProtocol protocol) {
        this.protocol = protocol;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setBufferedPosition(int bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
    }

    /**
     * AdPlayerItem also assigns url directly, bypassing this setter.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public EnumeratedString getCategory() {
        return category;
    }

    public String getUrl() {
        return this.url;
    }

    public StreamingProtocol getProtocol() {
        return this.protocol;
    }

    public int getDuration() {
        return this.duration;
    }

    public long getPosition() {
        return this.position;
    }

    public int getBufferedPosition() {
        return bufferedPosition;
    }

    public String[] getTags() {
        return tags;
    }

    public long getStartTime() {
        return startTime;
    }

}

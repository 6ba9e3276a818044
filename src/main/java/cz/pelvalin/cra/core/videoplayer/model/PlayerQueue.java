package cz.pelvalin.cra.core.videoplayer.model;

import cz.pelvalin.cra.core.models.VideoType;
import cz.pelvalin.cra.core.utils.DebugLog;

import java.util.ArrayList;

/**
 * Ordered playback list. index is -1 after setItems until the first advance.
 */
public class PlayerQueue {

    private ArrayList<PlayerItem> items = new ArrayList<>();
    private PlayerItem currentItem;
    private VideoType videoType = VideoType.UNKNOWN;
    private int index = 0;

    public VideoType getVideoType() {
        return videoType;
    }

    /**
     * Replaces the whole queue with this one item.
     */
    public void setItem(PlayerItem item, VideoType videoType) {
        ArrayList<PlayerItem> tItems = new ArrayList<>();
        tItems.add(item);
        setItems(tItems, videoType);
    }

    public void setItems(ArrayList<? extends PlayerItem> tItems, VideoType videoType) {
        this.items.clear();
        this.items.addAll(tItems);
        this.videoType = videoType;
        // The current item is not cleared here, so getCurrentItem still returns the previous item
        // until nextItem is called.
        index = -1;
    }

    public PlayerItem getCurrentItem() {
        return currentItem;
    }

    public boolean isAdPlaying() {
        if (currentItem instanceof AdPlayerItem) {
            return true;
        }
        return false;
    }

    public boolean isQueueFinished() {
        // An UNKNOWN type or an index past the end counts as finished.
        if (videoType == VideoType.UNKNOWN || index > items.size() - 1) {
            DebugLog.logDebug("No content to play.");

            return true;
        }

        if (index == items.size() - 1) {

            //current item is last item in queue, but we still have to check creatives
            //is current item is ad and not last creative return false, true otherwise
            if (currentItem != null && currentItem instanceof AdPlayerItem) {
                AdPlayerItem adItem = (AdPlayerItem) currentItem;
                // On the last queue item, an ad is finished only when its final creative is
                // reached.
                return adItem.isLastCreative();
            }

            //current item is last in queue and not AdPlayerItem so finish queue
            return true;
        }

        return false;
    }

    public PlayerItem nextItem() {
        if (isAdPlaying()) {
            AdPlayerItem adItem = (AdPlayerItem) currentItem;
            // At index -1 the current item is left over from the previous queue, so the queue
            // moves to its first item instead of stepping through creatives.
            if (index == -1 || adItem.getVastParser() == null || adItem.isLastCreative()) {
                advance();
            } else if (adItem.getVastParser() != null) {
                adItem.nextCreative();
            }

            //advance index even if current item is on last creative
        } else {
            advance();
        }

        return currentItem;
    }

    public void advance() {
        ++index;
        // Past the end, currentItem keeps its last value while the index keeps growing.
        if (index < items.size()) {
            currentItem = items.get(index);
        }
    }
}

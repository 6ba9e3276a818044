/*
 * Extends the base item with DRM info and five playback-percentage marks derived from the
 * duration. ABaseGATracker.trackProgress compares the playback position against these marks to
 * send percent-played actions. computeMilestones must run after the duration is known, and
 * hasMilestones tells whether it produced usable marks.
 */
package cz.pelvalin.cra.core.videoplayer.model;

import cz.pelvalin.cra.core.models.play.DrmInfo;

public class MainPlayerItem extends PlayerItem {

    private DrmInfo drmInfo;
    
    private int tenPercentPosition;
    private int quarterPosition;
    private int halfPosition;
    private int threeQuarterPosition;
    private int ninetyFivePercentPosition;

    public DrmInfo getDrmInfo() {
        return drmInfo;
    }

    public void setDrmInfo(DrmInfo drmInfo) {
        this.drmInfo = drmInfo;
    }

    public int getTenPercentPosition() {
        return tenPercentPosition;
    }

    public int getQuarterPosition() {
        return quarterPosition;
    }

    public int getHalfPosition() {
        return halfPosition;
    }

    public int getThreeQuarterPosition() {
        return threeQuarterPosition;
    }

    public int getNinetyFivePercentPosition() {
        return ninetyFivePercentPosition;
    }

    /**
     * We use this method to track percent played progress
     */
    public void computeMilestones(){
        // A zero duration leaves any earlier marks untouched. Otherwise each mark is the duration
        // times a fraction, truncated; e.g. duration 200 gives 20, 50, 100, 150 and 190.
        if (duration != 0) {
            tenPercentPosition = (int) (duration * 0.1);
            quarterPosition = (int) (duration * 0.25);
            halfPosition = (int) (duration * 0.5);
            threeQuarterPosition = (int) (duration * 0.75);
            ninetyFivePercentPosition = (int) (duration * 0.95);

        }
    }

    public boolean hasMilestones() {
        // Any zero mark counts as missing. A duration below 10 truncates the 10% mark to 0, so the
        // item has no milestones and no progress is tracked.
        if (tenPercentPosition != 0
                && quarterPosition != 0
                && halfPosition != 0
                && threeQuarterPosition != 0
                && ninetyFivePercentPosition != 0) {
            return true;
        }

        return false;
    }
}

/*
 * Carries three flags that choose which parts of an empty-data placeholder to show, and can aim
 * the event at a targetId inherited from BaseEvent.
 */
package cz.pelvalin.cra.core.events;

public class NoDataPlaceHolderScreenEvent extends BaseEvent {
    public final boolean showTitle;
    public final boolean showSubtitle;
    public final boolean showAction;

    public NoDataPlaceHolderScreenEvent(boolean showTitle, boolean showSubtitle, boolean showAction) {
        this.showTitle = showTitle;
        this.showSubtitle = showSubtitle;
        this.showAction = showAction;
    }

    /**
     * Sets the inherited targetId; the three-argument constructor leaves it at BaseEvent's value.
     */
    public NoDataPlaceHolderScreenEvent(boolean showTitle, boolean showSubtitle, boolean showAction, int targetId) {
        this.showTitle = showTitle;
        this.showSubtitle = showSubtitle;
        this.showAction = showAction;
        this.targetId = targetId;
    }
}

/*
 * Event asking the filter drawer to open or close. skipAnimation defaults to false and is the only
 * field that can change after construction.
 */
package cz.pelvalin.cra.core.events;

public class FilterDrawerEvent implements IEvent {
    public final boolean open;
    public boolean skipAnimation = false;

    public FilterDrawerEvent(boolean open) {
        this.open = open;
    }

    public FilterDrawerEvent(boolean open, boolean skipAnimation) {
        this.open = open;
        this.skipAnimation = skipAnimation;
    }
}

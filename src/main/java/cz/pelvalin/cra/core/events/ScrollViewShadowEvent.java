/*
 * Holds one immutable flag saying whether a scroll-related shadow should be visible.
 */
package cz.pelvalin.cra.core.events;

/**
 * Scrollview event
 */
public class ScrollViewShadowEvent {
    public final boolean shadowVisible;

    public ScrollViewShadowEvent(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }
}

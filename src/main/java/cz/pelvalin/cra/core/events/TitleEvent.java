/*
 * Carries one title string, fixed at construction; null is not rejected.
 */
package cz.pelvalin.cra.core.events;

/**
 * Broadcasts a new title
 */
public class TitleEvent implements IEvent {

    public final String title;

    public TitleEvent(String title) {
        this.title = title;
    }
}

/*
 * Event whose only payload is an immutable open flag.
 */
package cz.pelvalin.cra.core.events;

public class NavigationDrawerEvent implements IEvent {
    public final boolean open;

    public NavigationDrawerEvent(boolean open) {
        this.open = open;
    }
}

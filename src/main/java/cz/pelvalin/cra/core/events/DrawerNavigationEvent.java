/*
 * Event whose only payload is an immutable navigation id.
 */
package cz.pelvalin.cra.core.events;

public class DrawerNavigationEvent {
    public final int navigationId;

    public DrawerNavigationEvent(int navigationId) {
        this.navigationId = navigationId;
    }
}

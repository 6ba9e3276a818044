/*
 * Event whose only payload is an immutable locked flag.
 */
package cz.pelvalin.cra.core.events;

public class DrawerCoreFilterLockerEvent {
    public final boolean locked;

    public DrawerCoreFilterLockerEvent(boolean locked) {
        this.locked = locked;
    }
}

/*
 * Holds Visibilitor, an event with one visible flag that EventIgnorrer never logs as unhandled.
 */
package cz.pelvalin.cra.core.events;

public class MenuEvent {
    public static class Visibilitor {
        public final boolean visible;

        public Visibilitor(boolean visible) {
            this.visible = visible;
        }
    }
}

package cz.pelvalin.cra.core.events;

import java.util.Calendar;

/**
 * Listen to change in time
 */
public class TimeChangeEvent {
    /**
     * Stored as passed; the same Calendar object stays shared with the sender.
     */
    public final Calendar time;

    public TimeChangeEvent(Calendar time) {
        this.time = time;
    }
}

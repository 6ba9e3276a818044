/*
 * Handles EventBus NoSubscriberEvent posts by logging an error under the caller's tag. Nothing is
 * logged when the bus does report a subscriber for the original event's class, or when the event
 * is a MenuEvent.Visibilitor or a FilterEvent.OnResetAllFilters.
 */
package cz.pelvalin.cra.core.events;

import cz.pelvalin.cra.core.utils.DebugLog;

import de.greenrobot.event.NoSubscriberEvent;

public class EventIgnorrer {
    public static void logNoSubscriber(String tag, NoSubscriberEvent noSubscriberEvent) {
        if (!noSubscriberEvent.eventBus.hasSubscriberForEvent(noSubscriberEvent.originalEvent.getClass())
                && !(noSubscriberEvent.originalEvent instanceof MenuEvent.Visibilitor)
                && !(noSubscriberEvent.originalEvent instanceof FilterEvent.OnResetAllFilters)) {
            DebugLog.logErrorWithTag(tag, "No subscriber for " + noSubscriberEvent.originalEvent.getClass().getSimpleName());
        }
    }
}

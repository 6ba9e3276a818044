/*
 * Event base with a target id. matchesTarget accepts a null event, the default -1 meaning any
 * target, or an equal id.
 */
package cz.pelvalin.cra.core.events;

public class BaseEvent {
    protected int targetId = -1;

    public int getTargetId() {
        return targetId;
    }

    public static boolean matchesTarget(BaseEvent event, int targetId) {
        return event == null || event.getTargetId() == -1 || event.getTargetId() == targetId;

    }
}

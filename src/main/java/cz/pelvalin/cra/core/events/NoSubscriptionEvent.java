/*
 * Carries a subscription state; the default 0 matches neither STATE_TRIAL nor STATE_EXPIRED.
 */
package cz.pelvalin.cra.core.events;

public class NoSubscriptionEvent extends BaseEvent {
    public static int STATE_TRIAL = 1;
    public static int STATE_EXPIRED = 2;
    public int state;
}

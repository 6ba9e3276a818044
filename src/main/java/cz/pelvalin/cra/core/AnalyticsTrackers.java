package cz.pelvalin.cra.core;

/**
 * Used to identify a tracker
 */
public final class AnalyticsTrackers {
    /**
     * The only target is APP, so every tracker lookup keyed by this enum resolves to that single
     * value.
     */
    public enum Target {
        APP
    }
}

package cz.pelvalin.cra.core.events;

/**
 * Event to trigger reload of current screen content
 */
public class RefreshContentEvent {
}

package cz.pelvalin.cra.core.events;

// Marker interface for events that are dispatched between classes.
public interface IEvent {
}

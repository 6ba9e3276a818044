package cz.pelvalin.cra.core.events;

/**
 * Event to indicate search has finished
 */
public class SearchedResultList implements IEvent {
}

/*
 * Groups the filter-related event types as static nested classes, all implementing IEvent.
 * OnResetAllFilters, ResetAllFilters and OnApplyButtonClick carry no data and act as plain
 * signals. FilterContainerUpdater and OnApply each carry a FilterContainer reference, and
 * OnSectionChanged carries a ProductSection. EventIgnorrer suppresses the missing-subscriber log
 * for OnResetAllFilters only.
 */
package cz.pelvalin.cra.core.events;

import cz.pelvalin.cra.core.controller.FilterContainer;
import cz.pelvalin.cra.core.models.prod.ProductSection;

public class FilterEvent {

    public static class OnResetAllFilters implements IEvent {
    }

    public static class ResetAllFilters implements IEvent {
    }

    public static class FilterContainerUpdater implements IEvent {
        final public FilterContainer filterContainer;

        public FilterContainerUpdater(FilterContainer filterContainer) {
            this.filterContainer = filterContainer;
        }
    }

    public static class OnApply implements IEvent {
        final public FilterContainer filterContainer;

        public OnApply(FilterContainer filterContainer) {
            this.filterContainer = filterContainer;
        }
    }

    public static class OnApplyButtonClick implements IEvent {
    }

    public static class OnSectionChanged implements IEvent {
        final public ProductSection section;

        public OnSectionChanged(ProductSection section) {
            this.section = section;
        }
    }
}

/*
 * Groups small message types for configuring the app bar: a home-as-up flag, a filter icon
 * selection state, and whether content sits below the app bar. It also has an abstract Getter
 * whose subclasses change an AppBarLayout directly.
 */
package cz.pelvalin.cra.core.events;

import android.support.design.widget.AppBarLayout;

/**
 * Used to set data to appbar/toolbar
 */
public class ToolbarEvent {

    /**
     * Getter for toolbar event
     */
    public static abstract class Getter {
        /**
         * Subclasses get the AppBarLayout itself and apply their changes to it directly.
         */
        public abstract void applyTo(AppBarLayout appBarLayout);
    }

    public static class DisplayHomeAsUp {
        public final boolean displayHomeAsUp;

        public DisplayHomeAsUp(boolean displayHomeAsUp) {
            this.displayHomeAsUp = displayHomeAsUp;
        }
    }

    public static class FilterIcon implements IEvent {

        /**
         * Defaults to false and can be changed after the event is created.
         */
        public boolean selected;
    }

    /**
     * Immutable, and unlike ContentBelowAppBar it also says whether the change should be animated.
     */
    public static class ContentBelowAppBarSetter {
        public final boolean contentBelowAppBar;
        public final boolean animated;

        public ContentBelowAppBarSetter(boolean contentBelowAppBar, boolean animated) {
            this.contentBelowAppBar = contentBelowAppBar;
            this.animated = animated;
        }
    }

    /**
     * Unlike ContentBelowAppBarSetter, its flag is not final and it has no animation option.
     */
    public static class ContentBelowAppBar {
        public boolean contentBelowAppBar;

        public ContentBelowAppBar(boolean contentBelowAppBar) {
            this.contentBelowAppBar = contentBelowAppBar;
        }
    }
}

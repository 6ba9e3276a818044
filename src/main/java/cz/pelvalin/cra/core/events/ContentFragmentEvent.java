/*
 * Event that carries one ABaseDrawerFragmentCore reference, fixed at construction, to its
 * subscribers.
 */
package cz.pelvalin.cra.core.events;

import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;

public class ContentFragmentEvent implements IEvent {

    public final ABaseDrawerFragmentCore fragment;

    public ContentFragmentEvent(final ABaseDrawerFragmentCore fragment) {
        this.fragment = fragment;
    }
}

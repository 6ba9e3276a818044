/*
 * Filter-screen base that overrides the menu-visibility handler with an empty body, so menuVisible
 * keeps its false default.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cz.pelvalin.cra.core.events.MenuEvent;

public abstract class ABaseFilterFragmentCore extends ABaseDrawerFragmentCore {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEvent(MenuEvent.Visibilitor event) {

    }
}

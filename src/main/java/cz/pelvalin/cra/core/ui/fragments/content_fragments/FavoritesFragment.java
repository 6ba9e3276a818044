/*
 * Adds nothing to BaseFavoritesFragment; all its behaviour is inherited.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import cz.pelvalin.cra.core.ui.fragments.BaseFavoritesFragment;

public class FavoritesFragment extends BaseFavoritesFragment {

} // class

package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import cz.pelvalin.cra.core.ui.fragments.BaseWatchingFragment;

/**
 * Fragment representing watching products section.
 */
public class WatchingFragment extends BaseWatchingFragment {

}

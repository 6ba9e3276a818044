/*
 * Shows LIVE carousels with no title, options menu or placeholder of its own. refreshContent
 * queues a LIVE carousel request through ReloginHelper, tagged with this fragment's hashCode. The
 * CarouselList handler then adds banner and category carousels as child fragments, or clears them
 * on an error or an empty result.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.CarouselType;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

/**
 * Shows items of LIVE content type
 */
public class LiveSportsFragment extends ABaseDrawerFragmentCore {

    /**
     * Uses this class name as the screen name and fragment tag prefix.
     */
    public static final String TAG = LiveSportsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.scroll_fragment, container, false);
        // The request starts on every view creation, and no placeholder is shown first.
        refreshContent();
        return view;
    }

    @Override
    protected void refreshContent() {
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(
                NetEvent.CarouselList.class, CarouselContent.Type.LIVE, hashCode()) {
            @Override
            public void handle(Object intent, int tId) {
                Controller.requestCarousels((CarouselContent.Type) intent, tId);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(NetEvent.CarouselList e) {
        // Events tagged with another instance's hashCode are dropped, so other carousel screens do
        // not receive this screen's results.
        if (!NetEvent.matchesEvent(e, hashCode())) return;

        // Short-circuit order matters: when handleNetEvent reports the event as handled, the
        // result array is never read. In both cases, child fragments whose tag starts with the
        // screen name are removed.
        if (handleNetEvent(e) || e.carousels.getResult().length == 0) {
            ViewUtils.removeFragmentsByTagPrefix(getChildFragmentManager(), getScreenName());
        } else {
            CarouselContent[] carousels = e.carousels.getResult();
            // first is true only for the array's first element, whatever its type; for [category,
            // banner] the banner gets false.
            boolean first = true;
            for (CarouselContent carouselContent : carousels) {
                if (carouselContent.getType() == CarouselType.BANNER) {
                    addCarouselBanner(carouselContent, getScreenName(), first);
                } else {
                    // A null category argument is passed for each carousel that is not a banner.
                    addCarouselWithCategory(carouselContent, getScreenName(), null);
                }
                first = false;
            }
        }
    }
}

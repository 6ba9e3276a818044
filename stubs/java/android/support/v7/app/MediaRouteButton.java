/* Stand-in for android.support.v7.app.MediaRouteButton (mediarouter-v7, not served here): a click opens the chooser
 * dialog, or the controller dialog while a route of the selector is selected. Only the members the project calls. */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private MediaRouteSelector selector;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        this.dialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Outside a FragmentActivity this stub simply returns; the library's button throws
        // IllegalStateException there instead.
        if (selector == null || !(getContext() instanceof FragmentActivity)) return handled;
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        MediaRouter.RouteInfo route = MediaRouter.getInstance(getContext()).getSelectedRoute();
        if (route.isDefault() || !route.matchesSelector(selector)) {
            MediaRouteChooserDialogFragment chooser = dialogFactory.onCreateChooserDialogFragment();
            chooser.setRouteSelector(selector);
            chooser.show(fm, "android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        } else {
            dialogFactory.onCreateControllerDialogFragment()
                    .show(fm, "android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
        }
        return true;
    }
}

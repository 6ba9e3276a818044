/* Stand-in for android.support.v7.app.MediaRouteChooserDialogFragment (mediarouter-v7, not served here): lists the
 * routes that match the selector and selects the one picked. Only the members the project calls. */
package android.support.v7.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteChooserDialogFragment extends DialogFragment {

    private MediaRouteSelector selector;

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaRouter router = MediaRouter.getInstance(getContext());
        final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
        // A null selector leaves this list empty. The library's setRouteSelector throws
        // IllegalArgumentException on null instead.
        for (MediaRouter.RouteInfo route : router.getRoutes())
            if (selector != null && route.matchesSelector(selector)) routes.add(route);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("Cast to");
        if (routes.isEmpty()) return builder.setMessage("No devices found").create();
        String[] names = new String[routes.size()];
        for (int i = 0; i < names.length; i++) names[i] = routes.get(i).getName();
        return builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                router.selectRoute(routes.get(which));
            }
        }).create();
    }
}

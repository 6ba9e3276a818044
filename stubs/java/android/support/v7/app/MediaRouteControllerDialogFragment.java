/* Stand-in for android.support.v7.app.MediaRouteControllerDialogFragment (mediarouter-v7, not served here): shows the
 * selected route and stops casting by selecting the default route again. Only the members the project calls. */
package android.support.v7.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouter;

public class MediaRouteControllerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaRouter router = MediaRouter.getInstance(getContext());
        return new AlertDialog.Builder(getContext())
                .setTitle(router.getSelectedRoute().getName())
                .setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        router.selectRoute(router.getDefaultRoute());
                    }
                }).create();
    }
}

/*
 * Extends the media route controller dialog so that the hosting context is told when the dialog is
 * cancelled or dismissed. onAttach requires the context to implement HideUiInterface and keeps it
 * as the listener until onDetach clears it. Both close callbacks notify only while a listener is
 * held.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.MediaRouteControllerDialogFragment;

public class CustomMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {

    /**
     * Callback notified when the dialog is cancelled or dismissed
     */
    private HideUiInterface hideUiListener = null;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof HideUiInterface) {
            hideUiListener = (HideUiInterface) activity;
        } else {
            // A host without HideUiInterface fails at attach time, before the dialog can be shown.
            throw new IllegalStateException("Context must implements HideUiInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideUiListener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (hideUiListener != null) {
            hideUiListener.onUiHidden();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (hideUiListener != null) {
            hideUiListener.onUiHidden();
        }
    }
}

/*
 * Extends the media route chooser dialog so that the hosting context is told when the dialog
 * closes. onAttach keeps the context as the listener and throws unless it implements
 * HideUiInterface; onDetach clears it. onCancel and onDismiss each call onUiHidden after the
 * superclass handler. Android delivers onDismiss after onCancel when a dialog is cancelled, so a
 * cancel reaches onUiHidden through both.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.MediaRouteChooserDialogFragment;

/**
 * {@link MediaRouteChooserDialogFragment} that notifies its host when the dialog closes
 */
public class CustomMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {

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
        // The null check covers callbacks that arrive after onDetach has cleared the listener.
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

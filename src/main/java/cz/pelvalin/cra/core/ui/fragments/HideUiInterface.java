package cz.pelvalin.cra.core.ui.fragments;

/**
 * Callback for hiding UI after a dialog is closed
 */
public interface HideUiInterface {
    /**
     * Hide UI after a media route dialog is cancelled or dismissed
     */
    void onUiHidden();
}

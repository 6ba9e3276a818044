package cz.pelvalin.cra.core.interfaces;

/**
 * Callback for confirmation.
 */
public interface IConfirm {
    /**
     * Calling when ok button is clicked.
     */
    void onConfirm();
}

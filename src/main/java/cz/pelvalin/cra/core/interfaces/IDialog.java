package cz.pelvalin.cra.core.interfaces;

/**
 * Callback for {@link android.support.v4.app.DialogFragment}.
 *
 */
public interface IDialog {
    /**
     * Handle the event for positive button.
     */
    void onPositiveClick();

    /**
     * Handle the event for negative button.
     */
    void onNegativeClick();

    /**
     * Handle the event for neutral button.
     */
    void onNeutralClick();

    /**
     * Handle the event for dismissing the dialog by user action on backpress.
     *
     */
    void onDismiss();
}

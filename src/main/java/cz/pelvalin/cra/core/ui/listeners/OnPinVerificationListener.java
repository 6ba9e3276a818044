package cz.pelvalin.cra.core.ui.listeners;

/**
 * Receives the result of a PIN check; exactly one of the two methods is expected to be called per
 * check.
 */
public interface OnPinVerificationListener {

    /**
     * PIN has been verified.
     */
    void onPinVerified();

    /**
     * PIN has not been verified.
     */
    void onPinRejected();
}

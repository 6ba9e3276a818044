/*
 * Keeps a flag for whether the dropdown is open so that it can report when it closes. performClick
 * sets the flag unless the listener vetoes opening. When window focus comes back while the flag is
 * set, the dropdown is treated as closed and the listener is told. The flag is the only state that
 * links those two calls.
 */
package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that lets a listener veto opening and reports when the dropdown gets closed.
 */
public class CustomSpinner extends Spinner {
    private static final String tag = CustomSpinner.class.getSimpleName();

    private OnSpinnerEventsListener eventsListener;
    // Cater for the parents onWindowFocusChanged event
    private boolean opened = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    /**
     * Callers may also use this to mark the spinner closed. It notifies the listener even when the
     * flag was already false.
     */
    public void closeSpinner() {
        opened = false;
        if (this.eventsListener != null) {
            this.eventsListener.onSpinnerClosed();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        
        // Getting window focus back while the flag is set is taken to mean the dropdown was
        // dismissed.
        if (isOpened() && hasWindowFocus) {
            closeSpinner();
        }
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for the onWindowFocusChanged(hasFocus) event which follows
        opened = true;

        boolean result = true;
        if (this.eventsListener != null) {
            // A veto clears the flag and returns true, so the click counts as handled without
            // opening anything.
            if (!this.eventsListener.shouldOpen()) {
                opened = false;
                return true;
            }
        }
        result = super.performClick();

        return result;
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        this.eventsListener = onSpinnerEventsListener;
    }

    public interface OnSpinnerEventsListener {
        boolean shouldOpen();
        void onSpinnerClosed();
    }
}

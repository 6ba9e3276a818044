package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Extending the edit text to gain the ability of delivering the back press event to the activity.
 */
public class BackPressEditText extends EditText {
    private BackPressedListener backPressedListener;

    public BackPressEditText(Context context) {
        super(context);
    }

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Detach the listener from the view
     */
    public void clearListener() {
        backPressedListener = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is reported only on key release, so one press notifies the listener once. Returning
        // false lets the back key reach the rest of the system.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressedListener != null) {
                backPressedListener.onBackPressed();
            }
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Set a listener for back button press.
     */
    public void setListener(BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public interface BackPressedListener {
        void onBackPressed();
    }
}

/*
 * Android Handler that runs the base message handling, then passes each message to one optional
 * listener. The setter and the dispatch both lock on the handler instance, so the listener can be
 * swapped or cleared from any thread.
 */
package cz.pelvalin.cra.core.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

/**
 * Extended Handler, which calls custom OnMessageHandledListener after super handleMessage
 */
public class ListenableHandler extends Handler {

    /**
     * Null means no callback.
     */
    private OnMessageHandledListener listener = null;

    public ListenableHandler() {
        super();
    }

    public ListenableHandler(Looper looper) {
        super(looper);
    }

    public void setOnMessageHandledListener(@Nullable OnMessageHandledListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    @Override
    public void handleMessage(Message messageWrapper) {
        super.handleMessage(messageWrapper);

        // The lock is held during the callback, so a concurrent setter waits until it returns.
        synchronized (this) {
            if (listener != null) {
                listener.onMessageHandled(messageWrapper);
            }
        }
    }

    /**
     * Listener called after handleMessage
     */
    public interface OnMessageHandledListener {
        /**
         * Called after handleMessage
         *
         * @param messageWrapper message wrapper
         */
        void onMessageHandled(Message messageWrapper);
    }
}

package cz.pelvalin.cra.core.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.pelvalin.cra.core.utils.ABasePrefUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Class controlling active network connection
 *
 */
public class ConnectionController {

    private static ConnectionController instance = null;
    private Context context = null;
    private ConnectionChangeReceiver receiver = null;
    private ConnectivityManager connectivityManager;
    private final Object receiverLock = new Object();
    private final Object listenersLock = new Object();
    private Set<ConnectionChangeListener> listeners = new HashSet<>();

    private ConnectionController(Context context) {
        if (context == null)
            throw new NullPointerException("Context is null");

        this.context = context;
        // May be null, which isMobileConnected treats as not connected.
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns an instance of {@link ConnectionController} if initialized
     *
     * @throws java.lang.IllegalStateException if controller was not initialized yet.
     * @return controller
     */
    public static ConnectionController getInstance() {
        // initialize must have run first; getInstance never creates the controller.
        if (instance == null)
            throw new IllegalStateException("ConnectionController is not initialized");

        return instance;
    }

    /**
     * Initializes {@link ConnectionController}
     *
     * @param context - used for getting {@link android.net.ConnectivityManager} and
     *                for registering receiver
     * @return controller
     */
    public static ConnectionController initialize(Context context) {
        // The first context passed is the one kept; later calls with another context return the
        // existing instance unchanged. The null check is not synchronized, so concurrent first
        // calls may each construct an instance.
        if (instance == null)
            instance = new ConnectionController(context);

        return instance;
    }

    /**
     * Returns whether this controller is available
     *
     * @return always true
     */
    public static boolean isEnabled() {
        // Always true regardless of the stored preference; isPreferenceEnabled reads that instead.
        return true;
    }

    private void registerReceiver() {
        synchronized (receiverLock) {
            if (receiver == null) {
                receiver = new ConnectionChangeReceiver();
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    private void unregisterReceiver() {
        synchronized (receiverLock) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /**
     * Adds a listener and registers receiver if needed. This should be called to ensure, that
     * receiver was registered
     *
     * @param listener - called when connection changes
     */
    public void addListener(ConnectionChangeListener listener) {
        synchronized (listenersLock) {
            listeners.add(listener);

            // This check runs under the listeners lock but outside the receiver lock;
            // registerReceiver checks again under its own lock, so at most one receiver is
            // registered.
            if (receiver == null) {
                registerReceiver();
            }
        }
    }

    /**
     * @param enabled notifies whether controller is enabled or not
     */
    public void setPreferenceValue(boolean enabled) {
        ABasePrefUtils.setConnectionControllerEnabled(enabled);
    }

    /**
     * Removes a listener and unregisters receiver if listeners are no more. This should be called afterwards
     *
     * @param listener - called when connection changes
     */
    public void removeListener(ConnectionChangeListener listener) {
        synchronized (listenersLock) {
            listeners.remove(listener);

            // The receiver is unregistered only when the last listener leaves; listeners that
            // remove themselves through the iterator are handled after delivery in onReceive.
            if (listeners.isEmpty() && receiver != null) {
                unregisterReceiver();
            }
        }
    }

    /**
     * Returns whether mobile is connected
     *
     * @return true iff the active network is a mobile network
     */
    public boolean isMobileConnected() {
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Without an active network, or on Wi-Fi or any other type, this reports false.
            return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            return false;
        }
    }

    /**
     * Returns whether this controller is enabled or not
     *
     * @return true iff feature is enabled in local preferences
     */
    public boolean isPreferenceEnabled() {
        return ABasePrefUtils.isConnectionControllerEnabled();
    }

    class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Holding the listeners lock keeps add and remove out of the set during delivery, and
            // a listener runs while the lock is held.
            synchronized (listenersLock) {
                if (listeners != null) {
                    Iterator<ConnectionChangeListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        ConnectionChangeListener listener = iterator.next();
                        if (listener != null) {
                            // The listener gets the live iterator, so it can call remove() to drop
                            // itself while the loop runs; calling removeListener from here would
                            // instead change the set mid-iteration and throw
                            // ConcurrentModificationException.
                            listener.onConnectionChanged(iterator);
                        }
                    }
                    if (listeners.isEmpty() && receiver != null) {
                        unregisterReceiver();
                    }
                }
            }
        }
    }

    /**
     * Listener for network change event
     *
     */
    public interface ConnectionChangeListener {

        /**
         * Called when connection changes.
         *
         */
        void onConnectionChanged(Iterator<ConnectionController.ConnectionChangeListener> iterator);
    }
}

/*
 * Process-wide singleton that keeps requests alive across an access-token refresh. Each request is
 * wrapped in a Poster, dispatched at once and held until an EventBus network event of its class
 * answers it. startRelogin refreshes the token, and a successful account event replays every held
 * Poster. The activity set in onStart is used for the login screen and the force-update dialog, so
 * onStart must run before events arrive.
 */
package cz.pelvalin.cra.core.utils;

import android.app.Activity;

import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class ReloginHelper {
    public static final String TAG = ReloginHelper.class.getSimpleName();
    private static ReloginHelper instance = null;
    private Activity activity;
    /**
     * the count of relogin attempts
     */
    public int retryCount = 0;
    /**
     * flag indicating request ongoing
     */
    private boolean refreshing = false;
    private ArrayList<Poster> posters = new ArrayList<Poster>();

    public static ReloginHelper getInstance() {
        if (instance == null) {
            instance = new ReloginHelper();
        }

        return instance;
    }

    protected ReloginHelper() {
    }

    /**
     * Only a 403 whose error code is APP_VERSION_MISMATCH counts.
     */
    public static boolean isForceUpdate(NetEvent.ANetEvent event) {
        return event.code == 403 && event.error != null && event.error.errorCode.equals("APP_VERSION_MISMATCH");
    }

    /**
     * Example: startRelogin sets retryCount to 1 and refreshes the token; if an account event with
     * a name follows, this runs again, retryCount reaches 2 and the user is logged out with all
     * posters dropped. Without a valid account nothing is refreshed and held posters are replayed.
     */
    private void retryRelogin() {
        retryCount++;

        if (retryCount >= 2) {
            // Refresh failed twice, force logout user
            DebugLog.logDebugWithTag(TAG, "Relogin failed twice");

            // Clear all pending posters
            posters.clear();

            // Reset internal state
            resetState();

            // Force logout
            AccountUtils.logout();

            // Display login screen
            LoginActivity.startLogin(activity);
            activity.finish();
        } else {
            if (AccountUtils.validateAccount()) {
                DebugLog.logDebugWithTag(TAG, "Refreshing access token");

                // Refresh in progress
                AccountUtils.refreshAccessToken();
            } else {
                // No refresh to perform, reset state and run posters
                resetState();

                // Run posters
                runPosters();
            }
        }
    }

    private void resetState() {
        retryCount = 0;
        refreshing = false;
    }

    /**
     * Replayed posters stay in the list; only a matching event or a clear removes them.
     */
    private void runPosters() {
        for (Poster poster : posters) {
            poster.dispatch();
        }
    }

    /**
     * A replayable request: eventClass names the answering event, and payload and argument are
     * passed back to handle.
     */
    public static abstract class Poster {
        public final Class eventClass;
        public Object payload;
        public int argument;

        public int attempts;

        public Poster(Class eventClass) {
            this.eventClass = eventClass;
            attempts = 0;
            argument = -1;
        }

        public Poster(Class eventClass, Object payload) {
            this(eventClass);
            this.payload = payload;
            argument = -1;
        }

        public Poster(Class eventClass, Object payload, int argument) {
            this(eventClass);
            this.payload = payload;
            this.argument = argument;
        }

        private void dispatch() {
            // -1 is the value the shorter constructors set, and it selects the one-argument
            // handle; a subclass overrides the overload that matches how it was built.
            if (argument == -1) {
                handle(payload);
            } else {
                handle(payload, argument);
            }
        }

        public void handle(Object payload) {
        }

        public void handle(Object payload, int argument) {
        }
    }

    public void onStart(Activity activity) {
        DebugLog.logDebugWithTag(TAG, "onStart : " + activity.getClass().getSimpleName());
        this.activity = activity;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void addPoster(Poster poster) {
        DebugLog.logDebugWithTag(TAG, "Added event " + poster.eventClass);
        posters.add(poster);
        poster.dispatch();
    }

    /**
     * Start relogin process unless one is already running.
     */
    public synchronized void startRelogin() {
        // The flag stays set until resetState, so calls made during a refresh are ignored.
        if (!refreshing) {
            refreshing = true;
            retryRelogin();
        }
    }

    public void onStop(Activity activity) {
        // Only the activity last given to onStart unregisters, so an older screen stopping after
        // the next one started keeps the subscription.
        if (this.activity == activity) {
            DebugLog.logDebugWithTag(TAG, "onStop");
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    public void onDestroy() {
        DebugLog.logDebugWithTag(TAG, "onDestroy");
        posters.clear();
        // A finished screen is destroyed after the one below it has started again (login returning
        // to main), so only an activity on its way out is forgotten.
        if (activity != null && activity.isFinishing()) {
            activity = null;
        }
    }

    public void onEvent(NetEvent.ANetEvent event) {
        if (isForceUpdate(event)) {
            DebugLog.logDebugWithTag(TAG, "Force update detected");

            DialogFactory.showForceUpdateDialog(activity, event.error);
        } else if (!refreshing){
            // Drop pending posters answered by this event
            DebugLog.logDebugWithTag(TAG, "onEvent(ANetEvent) check for " + posters.size() + " events");
            // While a refresh runs, answers are ignored so held posters survive to be replayed. A
            // poster is removed when its eventClass is the event's class or a subclass of it.
            Iterator<Poster> iterator = posters.iterator();
            while (iterator.hasNext()) {
                Poster poster = iterator.next();
                if (event.getClass().isAssignableFrom(poster.eventClass)) {
                    DebugLog.logDebugWithTag(TAG, "Removed event " + poster.eventClass);
                    iterator.remove();
                }
            }
        }
    }

    public void onEvent(NetEvent.Account event) {
        DebugLog.logDebugWithTag(TAG, "onEvent(Account)");

        // Persistent events are ignored. An event with a name goes back through retryRelogin and
        // counts toward the two-attempt limit; one without a name stores the account, resets state
        // and replays posters.
        if (!event.persistent) {
            if (event.name != null) {
                retryRelogin();
            } else {
                AccountUtils.storeAccount(true, event.userAccount);
                resetState();
                runPosters();
            }
        }
    }
}

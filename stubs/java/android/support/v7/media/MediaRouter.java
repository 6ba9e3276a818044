/* Stand-in for android.support.v7.media.MediaRouter (mediarouter-v7, not served here). No route provider runs here
 * (no Cast device can be had), so the router knows only the device's own default route. Only the members the project calls. */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {

    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<MediaRouteSelector> selectors = new ArrayList<>();
    private final RouteInfo defaultRoute;
    private RouteInfo selectedRoute;

    private MediaRouter() {
        defaultRoute = new RouteInfo("This device", new Bundle(), Collections.<String>emptyList());
        routes.add(defaultRoute);
        selectedRoute = defaultRoute;
    }

    /**
     * The context is unused, and any thread may call; the library throws IllegalStateException
     * when called off the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) instance = new MediaRouter();
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /** Callbacks hear only of routes that match the selector they were added with. */
    public void selectRoute(RouteInfo route) {
        // A null route is ignored here; the library throws IllegalArgumentException for it.
        if (route == null || route == selectedRoute) return;
        RouteInfo old = selectedRoute;
        selectedRoute = route;
        for (int i = 0; i < callbacks.size(); i++) {
            if (old.matchesSelector(selectors.get(i))) callbacks.get(i).onRouteUnselected(this, old);
            if (route.matchesSelector(selectors.get(i))) callbacks.get(i).onRouteSelected(this, route);
        }
    }

    /**
     * The flags are ignored, so unfiltered events never come. Registering a callback again
     * replaces its selector, where the library adds the new selector to the old one.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        int i = callbacks.indexOf(callback);
        if (i >= 0) selectors.set(i, selector);
        else {
            callbacks.add(callback);
            selectors.add(selector);
        }
    }

    public void removeCallback(Callback callback) {
        int i = callbacks.indexOf(callback);
        if (i >= 0) {
            callbacks.remove(i);
            selectors.remove(i);
        }
    }

    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {}
        public void onRouteUnselected(MediaRouter router, RouteInfo route) {}
        public void onRouteAdded(MediaRouter router, RouteInfo route) {}
        public void onRouteRemoved(MediaRouter router, RouteInfo route) {}
        public void onRouteChanged(MediaRouter router, RouteInfo route) {}
    }

    public static final class RouteInfo {
        private final String name;
        private final Bundle extras;
        private final List<String> controlCategories;

        RouteInfo(String name, Bundle extras, List<String> controlCategories) {
            this.name = name;
            this.extras = extras;
            this.controlCategories = controlCategories;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean isDefault() {
            return this == instance.defaultRoute;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : controlCategories)
                if (selector.getControlCategories().contains(category)) return true;
            return false;
        }
    }
}

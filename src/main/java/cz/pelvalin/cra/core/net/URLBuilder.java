package cz.pelvalin.cra.core.net;

/**
 * Builds request URLs from the stored API and image bases.
 */
public class URLBuilder {

    /**
     * Joins a base and a path with exactly one "/" between them; a null base gives null.
     */
    public static String join(String base, String path) {
        if (base == null) {
            return null;
        }
        if (path == null || path.isEmpty()) {
            return base;
        }
        return toBaseUrl(base) + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Returns the base with a trailing "/".
     */
    public static String toBaseUrl(String base) {
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Adds the app-wide query parameters; the app sends none besides those already in the URL, so
     * the URL is returned as it is and null stays null.
     */
    public static String appendParams(String url) {
        return url;
    }

    /**
     * Image URL up to its variant suffix: base, kind and id, each followed by "/", so the caller
     * appends the orientation and density variant (for example "p_xxhdpi").
     */
    public static String imageUrl(String base, String kind, String id) {
        return toBaseUrl(base) + kind + "/" + id + "/";
    }
}

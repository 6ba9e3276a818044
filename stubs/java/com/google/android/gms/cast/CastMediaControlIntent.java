/* Stand-in for com.google.android.gms.cast.CastMediaControlIntent (play-services-cast, not served here): the media
 * route control category of a Cast receiver app. Only the members the project calls. */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {}

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) throw new IllegalArgumentException("applicationId cannot be null");
        return CATEGORY_CAST + "/" + applicationId;
    }
}

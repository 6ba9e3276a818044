/*
 * Defines the screen name strings a deep link can target, plus an annotation that limits String
 * values to them.
 */
package cz.pelvalin.cra.core.models.user;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class that encapsulates deepLink-related sub classes and constants
 */
public class Deeplink {
    @StringDef({
            SCREEN_NAME_HOME,
            SCREEN_NAME_MOVIES,
            SCREEN_NAME_SERIES,
            SCREEN_NAME_SHOWS,
            SCREEN_NAME_KIDS,
            SCREEN_NAME_DOCUMENTS,
            SCREEN_NAME_LIVE,
            SCREEN_NAME_FAVORITES,
            SCREEN_NAME_CONTINUE_WATCHING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenName {
    }

    //=================================================================================================
    //  PUBLIC CONSTANTS
    //=================================================================================================
    public static final String SCREEN_NAME_HOME = "home";
    /**
     * The values are case-sensitive, and SCREEN_NAME_CONTINUE_WATCHING is the only camel-case one.
     */
    public static final String SCREEN_NAME_MOVIES = "movies";
    public static final String SCREEN_NAME_SERIES = "series";
    public static final String SCREEN_NAME_SHOWS = "shows";
    public static final String SCREEN_NAME_KIDS = "kids";
    public static final String SCREEN_NAME_DOCUMENTS = "documents";
    public static final String SCREEN_NAME_LIVE = "live";
    public static final String SCREEN_NAME_FAVORITES = "favorites";
    public static final String SCREEN_NAME_CONTINUE_WATCHING = "continueWatching";
}

/*
 * Enumerates video types, each printing through toString as its stored lower-case value; for
 * example, MIDROLL gives "midroll".
 */
package cz.pelvalin.cra.core.models;

import android.support.annotation.NonNull;

public enum VideoType {
    UNKNOWN("unknown"),
    MAIN("main"),
    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll");

    private final String mValue;

    VideoType(String value) {
        this.mValue = value;
    }

    @NonNull
    @Override
    public String toString() {
        return mValue;
    }
}

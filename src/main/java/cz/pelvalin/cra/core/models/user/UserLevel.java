/*
 * Lists the known user levels, each with a lower-case name, and turns a level name from outside
 * into one of them without regard to case. Null or unknown names fall back to REGISTERED. toString
 * gives back the lower-case name.
 */
package cz.pelvalin.cra.core.models.user;

import android.support.annotation.Nullable;

/**
 * Enum identifying user levels - free etc.
 */

public enum UserLevel {
    FREE("free"), REGISTERED("registered"), PREMIUM("premium"), BASIC("basic"), ELEMENTARY("elementary"), SVOD("svod");
    private String mStringValue;

    /**
     * Returns UserLevel according to passed String
     *
     * @param value Level name
     * @return UserLevel
     */
    public static UserLevel from(@Nullable String value) {
        if (value == null) {
            return REGISTERED;
        }

        // Lower-cases the input first, so "Premium" becomes "premium" and matches PREMIUM.
        String levelName = value.toLowerCase();

        if (FREE.mStringValue.equals(levelName)) {
            return FREE;
        } else if (REGISTERED.mStringValue.equals(levelName)) {
            return REGISTERED;
        } else if (PREMIUM.mStringValue.equals(levelName)) {
            return PREMIUM;
        } else if (BASIC.mStringValue.equals(levelName)) {
            return BASIC;
        } else if (ELEMENTARY.mStringValue.equals(levelName)) {
            return ELEMENTARY;
        } else if (SVOD.mStringValue.equals(levelName)) {
            return SVOD;
        } else {
            // Any name not listed, such as "gold", is treated as REGISTERED, the same as null.
            return REGISTERED;
        }
    }

    UserLevel(String stringValue) {
        mStringValue = stringValue;
    }

    @Override
    public String toString() {
        return this.mStringValue;
    }
}

/*
 * Lists the content catalogues with the wire string each one maps to, and resolves a catalogue
 * from such a string or from a language code. Every lookup falls back to UNKNOWN instead of
 * returning null.
 */
package cz.pelvalin.cra.core.models;

import android.support.annotation.NonNull;

public enum Catalogue {

    UNKNOWN("unknown"),
    LT("LT_VIAPLAY"),
    EE("EE_VIAPLAY"),
    LV("LV_VIAPLAY"),
    CS("CZ_PLAY");

    private String mValue;

    Catalogue(@NonNull String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }

    public static Catalogue fromValue(String value) {
        Catalogue catalogue = null;
        if (value == null) {
            catalogue = UNKNOWN;
        } else {
            // Matching ignores case because the input is upper-cased first, so "lt_viaplay" gives
            // LT; "unknown" upper-cases to "UNKNOWN", matches no case and reaches UNKNOWN through
            // default.
            switch (value.toUpperCase()) {
                case "LT_VIAPLAY":
                    catalogue = LT;
                    break;
                case "EE_VIAPLAY":
                    catalogue = EE;
                    break;
                case "LV_VIAPLAY":
                    catalogue = LV;
                    break;
                case "CZ_PLAY":
                    catalogue = CS;
                    break;
                default:
                    catalogue = UNKNOWN;
            }
        }
        return catalogue;
    }

    public static Catalogue fromLanguage(Language language) {
        // Uses only the language part of the Locale, so a Language built from "lv" resolves to LV.
        return language == null ? UNKNOWN : fromLanguage(language.getLocale().getLanguage());
    }

    public static Catalogue fromLanguage(String lang) {
        Catalogue catalogue = null;
        if (lang == null) {
            catalogue = UNKNOWN;
        } else {
            // Keys are language codes, not country codes: Estonian is "et" here even though its
            // catalogue is EE.
            switch (lang.toLowerCase()) {
                case "lt": {
                    catalogue = LT;
                    break;
                }
                case "et": {
                    catalogue = EE;
                    break;
                }
                case "lv": {
                    catalogue = LV;
                    break;
                }
                case "cs": {
                    catalogue = CS;
                    break;
                }
                default: catalogue = UNKNOWN;
            }
        }
        return catalogue;
    }
}

/*
 * Represents an app language as a Locale plus the string resource that holds its display name.
 * Static factories build one from a catalogue, a country code or a language code, and all three
 * return null for null or unlisted input. Equality compares only the Locale, so the resource id
 * plays no part.
 */
package cz.pelvalin.cra.core.models;

import android.support.annotation.NonNull;

import cz.pelvalin.cra.core.R;

import java.util.Locale;

public class Language {

    public final static String CS = "cs";
    public final static String EN = "en";
    public final static String ET = "et";
    public final static String LT = "lt";
    public final static String LV = "lv";
    public final static String RU = "ru";

    private static final String COUNTRY_CZ = "cz";
    /**
     * Estonia is listed under "ee", so fromCountry maps country "ee" to Estonian; "gb" gives
     * English.
     */
    private static final String COUNTRY_EE = "ee";
    private static final String COUNTRY_GB = "gb";
    private static final String COUNTRY_LT = "lt";
    private static final String COUNTRY_LV = "lv";
    private static final String COUNTRY_RU = "ru";

    private Locale mLocale;
    private int mStringResId;

    public Language(@NonNull String localeString, int stringResId) {
        // The Locale constructor lower-cases the language, so "LT" and "lt" give equal locales.
        this.mLocale = new Locale(localeString);
        this.mStringResId = stringResId;
    }

    public static Language fromCatalogue(Catalogue catalogue) {
        Language language = null;

        if (catalogue != null) {
            // Only LT, LV and EE are handled; CS and UNKNOWN fall through the switch and return
            // null, as does a null catalogue.
            switch (catalogue) {
                case LT:
                    language = new Language(Language.LT, R.string.language_lt);
                    break;
                case LV:
                    language = new Language(Language.LV, R.string.language_lv);
                    break;
                case EE:
                    language = new Language(Language.ET, R.string.language_et);
                    break;
            }
        }

        return language;
    }

    public static Language fromCountry(String country) {

        Language language = null;

        if (country != null) {
            // The country code is lower-cased before matching, and each match goes through
            // fromString so the resource id is chosen in one place; "cz" gives Czech "cs". Any
            // other country, and null, gives null.
            switch (country.toLowerCase()) {
                case COUNTRY_RU:
                    language = Language.fromString(Language.RU);
                    break;
                case COUNTRY_LT:
                    language = Language.fromString(Language.LT);
                    break;
                case COUNTRY_LV:
                    language = Language.fromString(Language.LV);
                    break;
                case COUNTRY_EE:
                    language = Language.fromString(Language.ET);
                    break;
                case COUNTRY_GB:
                    language = Language.fromString(Language.EN);
                    break;
                case COUNTRY_CZ:
                    language = Language.fromString(Language.CS);
                    break;
            }
        }

        return language;
    }

    public static Language fromString(String language) {

        Language result = null;

        if (language != null) {
            // Matching uses the lower-cased input, but the Language is built from the string as
            // given; because the Locale lower-cases it too, fromString("RU") equals
            // fromString("ru").
            switch (language.toLowerCase()) {
                case LT:
                    result = new Language(language, R.string.language_lt);
                    break;
                case RU:
                    result = new Language(language, R.string.language_ru);
                    break;
                case ET:
                    result = new Language(language, R.string.language_et);
                    break;
                case LV:
                    result = new Language(language, R.string.language_lv);
                    break;
                case EN:
                    result = new Language(language, R.string.language_en);
                    break;
                case CS:
                    result = new Language(language, R.string.language_cs);
                    break;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {

        boolean result;

        // super.equals is Object identity, so the same instance matches at once; otherwise any
        // Language with an equal Locale matches, for example two built from "lv" with different
        // resource ids.
        if (super.equals(o)) {
            result = true;
        } else if (o == null || !(o instanceof Language)) {
            result = false;
        } else {
            Language language = (Language) o;
            result = mLocale.equals(language.getLocale());
        }

        return result;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public int getStringResId() {
        return mStringResId;
    }
}

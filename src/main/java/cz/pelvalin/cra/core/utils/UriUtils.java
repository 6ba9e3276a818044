/*
 * Builds web and image URLs from base URIs stored in PrefUtils, mapping each key constant to a
 * fixed path.
 */
package cz.pelvalin.cra.core.utils;

import android.support.annotation.NonNull;

public class UriUtils {

    public static String SHARE_KEY = "webShare";
    public static String HELP_KEY = "webHelp";
    public static String PREMIUM_KEY = "webPremium";
    public static String TERMS_KEY = "webTerms";
    public static String REGISTRATION_KEY = "webRegistration";
    public static String PASS_KEY = "webPass";
    public static String PARENTAL_CONTROL_KEY = "webParentalControlSettings";
    public static String BUY_KEY = "webBuy";

    public static String getImageBaseUrl() {
        // A null base stays null; otherwise img/ is appended directly.
        String baseImageUrl = PrefUtils.getBaseImgUri();
        if (baseImageUrl != null) {
            baseImageUrl += "img/";
        }
        return baseImageUrl;
    }

    public static String getUrl(String type) {
        return buildUrl(PrefUtils.getBaseWebUri(), type);
    }

    /**
     * Paths are appended with no separator, so the base has to end with its own slash. The share
     * and buy paths keep a %s for String.format to fill, as shareProduct does with the encoded id.
     */
    public static String buildUrl(@NonNull String baseUrl, String type) {
        StringBuilder urlBuilder = new StringBuilder();
        if (type.equals(SHARE_KEY)) {
            urlBuilder.append(baseUrl).append("r/p/%s");
        } else if (type.equals(HELP_KEY)) {
            urlBuilder.append(baseUrl).append("r/faq/");
        } else if (type.equals(TERMS_KEY)) {
            urlBuilder.append(baseUrl).append("r/conditions/");
        } else if (type.equals(REGISTRATION_KEY)) {
            urlBuilder.append(baseUrl).append("r/registration/");
        } else if (type.equals(PREMIUM_KEY)) {
            urlBuilder.append(baseUrl).append("r/account/subscription/activation/");
        } else if (type.equals(PASS_KEY)) {
            urlBuilder.append(baseUrl).append("r/account/forgotten-password/");
        } else if (type.equals(PARENTAL_CONTROL_KEY)) {
            urlBuilder.append(baseUrl).append("r/account/parental-control");
        } else if (type.equals(BUY_KEY)) {
            urlBuilder.append(baseUrl).append("r/buy/%s");
        }

        // An unknown key leaves the builder empty, so the result is an empty string with no
        // #mobapp suffix; each known key gets the suffix, e.g. the help key gives base +
        // r/faq/#mobapp.
        if (urlBuilder.length() > 0) {
            urlBuilder.append("#mobapp");
        }
        return urlBuilder.toString();
    }

}

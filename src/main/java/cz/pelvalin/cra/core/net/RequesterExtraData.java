/*
 * Builds the extra headers for outgoing requests from the stored user catalogue and the current
 * app language. Each call updates a single static map and returns that same map.
 */
package cz.pelvalin.cra.core.net;

import cz.pelvalin.cra.core.models.Language;
import cz.pelvalin.cra.core.utils.LanguageUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

import java.util.HashMap;

public class RequesterExtraData {

    /**
     * Shared by all callers; values are overwritten but never removed, so a catalogue header set
     * earlier stays after the stored catalogue is cleared.
     */
    private static HashMap<String, String> extraHeaders = new HashMap<>(0);

    public static HashMap<String, String> getExtraHeaders() {

        Language currentLanguage = LanguageUtils.getInstance().getLanguage();
        if (PrefUtils.getUserCatalogue() != null && !PrefUtils.getUserCatalogue().isEmpty()) {
            RequesterExtraData.extraHeaders.put("X-OTT-Catalogue", PrefUtils.getUserCatalogue());
        }

        if (currentLanguage != null) {
            // Takes only the language code from the locale, for example "cs" from a Czech locale.
            String languageToken = currentLanguage.getLocale().getLanguage();
            // the "en" locale is sent as "ru"
            languageToken = languageToken.equals("en") ? "ru" : languageToken;
            RequesterExtraData.extraHeaders.put("X-OTT-Language", languageToken);
        }

        return extraHeaders;
    }

}

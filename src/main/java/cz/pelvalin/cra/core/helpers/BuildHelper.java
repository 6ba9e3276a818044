package cz.pelvalin.cra.core.helpers;

import cz.pelvalin.cra.core.models.Language;
import cz.pelvalin.cra.core.utils.LanguageUtils;

/**
 * Class containing build options.
 */
public class BuildHelper extends ABaseBuildHelper {

    /**
     * Applies the user's preferred UI language (a language code such as "cs") when this build
     * supports it; other codes leave the current language.
     */
    public void applyLanguage(String language) {
        if (LanguageUtils.isSupportedLanguage(language)) {
            LanguageUtils.getInstance().setLanguage(Language.fromString(language));
        }
    }
}

/*
 * Extends the core settings with a default language parsed from "cs".
 */
package cz.pelvalin.cra;

import cz.pelvalin.cra.core.models.Language;

public class Configuration extends CoreConfiguration {
    public static final Language defaultLanguage = Language.fromString("cs");
}

/*
 * Pairs a display label with an EnumeratedString language for one subtitle option; both stay null
 * until their setters are called.
 */
package cz.pelvalin.cra.core.videoplayer.model;

import cz.pelvalin.cra.core.models.EnumeratedString;

public class Subtitle {

    private String label;
    private EnumeratedString language;

    public String getLabel() {
        return label;
    }

    public void setLanguage(EnumeratedString language) {
        this.language = language;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public EnumeratedString getLanguage() {
        return language;
    }
}

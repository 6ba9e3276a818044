/*
 * Holds a package-private enum of TV channels in which each constant carries a display label, plus
 * an UNKNOWN constant.
 */
package cz.pelvalin.cra.core.utils;

public class EpgUtils {
    enum TvChannel {
        PRIMA("Prima"),
        PRIMA_COOL("Prima COOL"),
        PRIMA_LOVE("Prima LOVE"),
        PRIMA_ZOOM("Prima ZOOM"),
        PRIMA_MAX("Prima MAX"),
        UNKNOWN("UNKNOWN");

        private final String label;

        TvChannel(String label){
            this.label = label;
        }
    }


}

/*
 * Picks one of four codebooks stored as JSON in PrefUtils, parses it with Gson into a
 * CodebookForSection and returns the part for one product section.
 */
package cz.pelvalin.cra.core.utils;

import com.google.gson.Gson;

import cz.pelvalin.cra.core.models.prod.CodebookForSection;
import cz.pelvalin.cra.core.models.prod.CodebookResult;
import cz.pelvalin.cra.core.models.prod.ProductSection;

/**
 * Helper utils for reading codebooks stored in preferences
 */
public class CodebookUtils {



    /**
     * It gets codebook data from prefs by type
     *
     * @param codebookType  the codebook type to get (channels, genres, themes, years)
     * @param section       the product section
     * @return              Codebook data for section
     */
    public static CodebookResult getCodebook(String codebookType, ProductSection section) {
        String codebookJSON = "";

        // The type key selects which stored JSON is read. codebookType must not be null, because
        // equals is called on it, and a key matching none of the four keeps the initial value.
        if(codebookType.equals(channelsType)) {
            codebookJSON = PrefUtils.getCodebookChannels();
        } else if(codebookType.equals(genresType)) {
            codebookJSON = PrefUtils.getCodebookGenres();
        } else if(codebookType.equals(themesType)) {
            codebookJSON = PrefUtils.getCodebookThemes();
        } else if(codebookType.equals(yearsType)) {
            codebookJSON = PrefUtils.getCodebookYears();
        }

        if(codebookJSON != "") {
            Gson gson = new Gson();

            CodebookForSection data = gson.fromJson(codebookJSON, CodebookForSection.class);

            // A null parse result, or a section other than the six listed, returns null. section
            // is dereferenced only after a non-null parse, so a null section throws only then.
            if(data != null) {
                if (section.equals(ProductSection.MOVIES)) {
                    return data.getMOVIES();
                } else if (section.equals(ProductSection.SERIES)) {
                    return data.getSERIES();
                } else if (section.equals(ProductSection.KIDS)) {
                    return data.getKIDS();
                } else if (section.equals(ProductSection.DOCUMENTS)) {
                    return data.getDOCUMENTS();
                } else if (section.equals(ProductSection.LIVE)) {
                    return data.getLIVE();
                } else if (section.equals(ProductSection.HOME)) {
                    return data.getHOME();
                }
            }
        }

        return null;
    }

    /**
     * Keys are matched by content with equals, so any string equal to "typeChannels" selects the
     * channels codebook.
     */
    public static String channelsType = "typeChannels";
    public static String genresType = "typeGenres";
    public static String themesType = "typeThemes";
    public static String yearsType = "typeYears";
}

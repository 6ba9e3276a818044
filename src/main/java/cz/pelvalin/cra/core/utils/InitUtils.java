/*
 * Copies server configuration into preferences through PrefUtils. applyInitData first wipes all
 * preferences, then stores the API base URI, the web and image base URIs, the codebook lists
 * serialized to JSON with Gson, and the platform feature flags. applySetupData stores the API base
 * URI and the OAuth settings without a reset. Both use saveBaseUri, which requires InitData and
 * SetupData instances to also be AInitData.
 */
package cz.pelvalin.cra.core.utils;

import com.google.gson.Gson;

import cz.pelvalin.cra.core.models.InitData;
import cz.pelvalin.cra.core.models.user.AInitData;
import cz.pelvalin.cra.core.models.user.SetupData;

/**
 * Helper class to handle initial app configuration from setup and init success
 */
public class InitUtils {
    /**
     * Fill preferences with values from init
     */
    public static void applyInitData(InitData initData) {
        //clean up preferences before applying new ones
        PrefUtils.resetAll();
        //save base api url
        saveBaseUri((AInitData) initData);
        //save uri configuration
        if (initData.getUriConf() != null) {
            String baseWebUrl = initData.getUriConf().getBaseWebUri();
            // Null, empty or already stored values are skipped, which leaves the current
            // preference as it is.
            if (baseWebUrl != null && !baseWebUrl.equals("") && !baseWebUrl.equals(PrefUtils.getBaseWebUri())) {
                PrefUtils.setBaseWebUri(baseWebUrl);
            }

            String baseImgUri = initData.getUriConf().getBaseImgUri();
            if (baseImgUri != null && !baseImgUri.equals("") && !baseImgUri.equals(PrefUtils.getBaseImgUri())) {
                PrefUtils.setBaseImgUri(baseImgUri);
            }
        }
        //save codebook values
        if (initData.getCodebook() != null) {
            // Each codebook list is stored as a JSON string, so readers have to deserialize it
            // with the matching type. Absent lists are not written.
            Gson gson = new Gson();
            if(initData.getCodebook().getChannels() != null) {
                PrefUtils.setCodebookChannels(gson.toJson(initData.getCodebook().getChannels()));
            }
            if(initData.getCodebook().getGenres() != null) {
                PrefUtils.setCodebookGenres(gson.toJson(initData.getCodebook().getGenres()));
            }
            if(initData.getCodebook().getThemes() != null) {
                PrefUtils.setCodebookThemes(gson.toJson(initData.getCodebook().getThemes()));
            }
            if(initData.getCodebook().getYears() != null) {
                PrefUtils.setCodebookYears(gson.toJson(initData.getCodebook().getYears()));
            }
        }

        //save feature set
        if (initData.getPlatformFeatures() != null) {
            // The two booleans are written whenever platform features are present. Timeshift
            // settings are written only when that sub-object exists.
            PrefUtils.setSubprofilesEnabled(initData.getPlatformFeatures().isSubprofilesEnabled());
            PrefUtils.setParentalControlEnabled(initData.getPlatformFeatures().isParentalControlEnabled());
            if (initData.getPlatformFeatures().getTimeshiftFeature() != null) {
                PrefUtils.setTimeshiftEnabled(initData.getPlatformFeatures().getTimeshiftFeature().isTimeshiftEnabled());
                PrefUtils.setTimeshiftOffset(initData.getPlatformFeatures().getTimeshiftFeature().getMaxOffsetSeconds());
            }
        }
    }

    private static void saveBaseUri(AInitData initData) {
        // A null or empty base URI never overwrites the stored one, and an equal value is not
        // rewritten.
        if (initData.getBaseUri() != null && !initData.getBaseUri().equals("")) {
            if (PrefUtils.getBaseApiUri() == null ||
                !initData.getBaseUri().equals(PrefUtils.getBaseApiUri())) {
                PrefUtils.setBaseApiUri(initData.getBaseUri());
            }
        }
    }

    /**
     * Fill preferences with values from setup
     */
    public static void applySetupData(SetupData setupData) {
        // Unlike applyInitData, nothing is reset here, so earlier preferences are kept.
        saveBaseUri((AInitData) setupData);
        // All five OAuth values are copied as they are, nulls included, whenever the oauth block
        // exists.
        if (setupData.getOauth() != null) {
            PrefUtils.setAuthorizeUri(setupData.getOauth().getAuthorizeUri());
            PrefUtils.setSocialClientId(setupData.getOauth().getClientId());
            PrefUtils.setSocialRedirectUris(setupData.getOauth().getClientRedirectUris());
            PrefUtils.setSocialProviders(setupData.getOauth().getProviders());
            PrefUtils.setAuthMethodParamName(setupData.getOauth().getAuthMethodUrlParamName());
        }
    }

}

/*
 * Reads isoCode from JSON via Gson and returns it lower-cased, or null if absent.
 */
package cz.pelvalin.cra.core.models;

import com.google.gson.annotations.SerializedName;

public class IpLocation {

    @SerializedName("isoCode")
    private String mIsoCode;

    public String getIsoCode() {
        return (mIsoCode != null) ? mIsoCode.toLowerCase() : mIsoCode;
    }
}

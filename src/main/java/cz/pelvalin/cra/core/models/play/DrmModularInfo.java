/*
 * Holds one modular DRM entry: a token, a key system name and a license server URL. The three
 * strings go into a parcel in a fixed order and the Parcel constructor reads them back in that
 * order, so any new field has to be added to both places at the same position.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Parcel;
import android.os.Parcelable;

public class DrmModularInfo implements Parcelable {

    public static final Parcelable.Creator<DrmModularInfo> CREATOR = new Parcelable.Creator<DrmModularInfo>() {

        @Override
        public DrmModularInfo createFromParcel(Parcel source) {
            return new DrmModularInfo(source);
        }

        @Override
        public DrmModularInfo[] newArray(int size) {
            return new DrmModularInfo[size];
        }
    };
    /**
     * Reprezentuje hodnotu pro klic "token".
     */
    private String token;
    /**
     * Reprezentuje hodnotu pro klic "keySystem".
     */
    private String keySystem;
    /**
     * Reprezentuje hodnotu pro klic "licenseServerUrl".
     */
    private String licenseServerUrl;

    public DrmModularInfo() {
    }

    /**
     * Reads token, keySystem and licenseServerUrl in the order writeToParcel writes them; all
     * three are strings, so swapping two reads would not fail but would put values into the wrong
     * fields.
     */
    protected DrmModularInfo(Parcel in) {
        this.token = in.readString();
        this.keySystem = in.readString();
        this.licenseServerUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKeySystem() {
        return keySystem;
    }

    public String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    public String getToken() {
        return token;
    }

    public void setKeySystem(String keySystem) {
        this.keySystem = keySystem;
    }

    public void setLicenseServerUrl(String licenseServerUrl) {
        this.licenseServerUrl = licenseServerUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.keySystem);
        dest.writeString(this.licenseServerUrl);
    }
}

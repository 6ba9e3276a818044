/*
 * Holds two base URI strings, one for web content and one for images. It has a no-argument
 * constructor with setters for filling it, and Parcel support for passing it on.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UriConf implements IEntity {

    private String baseWebUri;
    private String baseImgUri;

    public UriConf() {}

    public String getBaseImgUri() {
        return baseImgUri;
    }

    public String getBaseWebUri() {
        return baseWebUri;
    }

    public void setBaseImgUri(String baseImgUri) {
        this.baseImgUri = baseImgUri;
    }

    public void setBaseWebUri(String baseWebUri) {
        this.baseWebUri = baseWebUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseWebUri);
        dest.writeString(baseImgUri);
    }

    /**
     * Reads the web URI before the image URI, matching the order in writeToParcel. Either one
     * comes back null if null was written.
     */
    protected UriConf(Parcel in) {
        baseWebUri = in.readString();
        baseImgUri = in.readString();
    }

    public static final Parcelable.Creator<UriConf> CREATOR = new Parcelable.Creator<UriConf>() {
        @Override
        public UriConf createFromParcel(Parcel in) {
            return new UriConf(in);
        }

        @Override
        public UriConf[] newArray(int size) {
            return new UriConf[size];
        }
    };
}

/*
 * Bundles start-up configuration and can be passed through a Parcel: a base URI from the
 * superclass, info messages, codebooks, URI configuration and platform feature flags. The Parcel
 * constructor and writeToParcel handle these five values in the same order, base URI first.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.prod.Codebooks;
import cz.pelvalin.cra.core.models.user.AInitData;

public class InitData extends AInitData implements IEntity {

    public static final Creator<InitData> CREATOR = new Creator<InitData>() {
        @Override
        public InitData createFromParcel(Parcel in) {
            return new InitData(in);
        }

        @Override
        public InitData[] newArray(int size) {
            return new InitData[size];
        }
    };

    private UriConf uriConf;
    private Codebooks codebook;
    private InfoMessage[] messages;
    private PlatformFeatures platformFeatures;

    /**
     * Leaves every field null; only platform features and URI configuration have setters here.
     */
    public InitData() {

    }

    protected InitData(Parcel in) {
        // baseUri belongs to the superclass and is assigned directly; messages are rebuilt through
        // InfoMessage.CREATOR, and a null array written by writeTypedArray reads back as null.
        baseUri = in.readString();
        messages = in.createTypedArray(InfoMessage.CREATOR);
        codebook = in.readParcelable(Codebooks.class.getClassLoader());
        uriConf = in.readParcelable(UriConf.class.getClassLoader());
        platformFeatures = in.readParcelable(PlatformFeatures.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Codebooks getCodebook() {
        return codebook;
    }

    public InfoMessage[] getMessages() {
        return messages;
    }

    public PlatformFeatures getPlatformFeatures() {
        return platformFeatures;
    }

    public UriConf getUriConf() {
        return uriConf;
    }

    public void setPlatformFeatures(PlatformFeatures platformFeatures) {
        this.platformFeatures = platformFeatures;
    }

    public void setUriConf(UriConf uriConf) {
        this.uriConf = uriConf;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUri);
        dest.writeTypedArray(messages, flags);
        dest.writeParcelable(codebook, flags);
        dest.writeParcelable(uriConf, flags);
        dest.writeParcelable(platformFeatures, flags);
    }
}

/*
 * Maps one stream entry from the API: bandwidth, resolution, URL and profile, all kept as strings
 * with no parsing or checks. The four values are parceled in a fixed order and the Parcel
 * constructor reads them back in that order, so any new field must be added to both methods at the
 * same position.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

/**
 * Trida urcena pro namapovani As Stream objektu API.
 */
public class Stream implements IEntity {

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {

        @Override
        public Stream createFromParcel(Parcel source) {
            return new Stream(source);
        }

        @Override
        public Stream[] newArray(int i) {
            return new Stream[i];
        }
    };
    /**
     * Reprezentuje hodnotu pro klic "bandwidth".
     */
    private String bandwidth;
    /**
     * Reprezentuje hodnotu pro klic "resolution".
     */
    private String resolution;
    /**
     * Reprezentuje hodnotu pro klic "url".
     */
    private String url;
    /**
     * Reprezentuje hodnotu pro klic "profile".
     */
    private String profile;

    public Stream() {
    }

    /**
     * Reads bandwidth, resolution, url and profile in the order writeToParcel writes them; all are
     * strings, so swapping two reads would not fail but would put values into the wrong fields,
     * and null strings come back as null.
     */
    protected Stream(Parcel in) {
        this.bandwidth = in.readString();
        this.resolution = in.readString();
        this.url = in.readString();
        this.profile = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getProfile() {
        return profile;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bandwidth);
        dest.writeString(this.resolution);
        dest.writeString(this.url);
        dest.writeString(this.profile);
    }
}

/*
 * Pairs a subtitle track's language with its URL and makes the pair parcelable. The Parcel
 * constructor reads lang and then url, matching writeToParcel. Either field may be null, because
 * writeParcelable and writeString each record a null marker that the reads turn back into null.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.IEntity;

public class SubtitleInfo implements IEntity{
    private EnumeratedString lang;
    private String url;

    public SubtitleInfo(){}

    public EnumeratedString getLang() {
        return lang;
    }

    public String getUrl() {
        return url;
    }

    public void setLang(EnumeratedString lang) {
        this.lang = lang;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.lang, flags);
        dest.writeString(this.url);
    }

    protected SubtitleInfo(Parcel in) {
        // EnumeratedString's class loader is passed so the nested object's CREATOR can be found
        // when it is unparcelled.
        this.lang = in.readParcelable(EnumeratedString.class.getClassLoader());
        this.url = in.readString();
    }

    public static final Parcelable.Creator<SubtitleInfo> CREATOR = new Parcelable.Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel source) {
            return new SubtitleInfo(source);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}

/*
 * Holds the preferred audio and subtitle languages as EnumeratedString values, which Gson maps
 * through SerializedName from the JSON keys audio and subtitles, or which are rebuilt from a
 * parcel. The class offers only getters, so the values do not change after the object is built.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import cz.pelvalin.cra.core.models.EnumeratedString;

public class PreferredLanguages implements Parcelable {

    public static final Parcelable.Creator<PreferredLanguages> CREATOR =
            new Parcelable.Creator<PreferredLanguages>() {

                @Override
                public PreferredLanguages createFromParcel(Parcel source) {
                    return new PreferredLanguages(source);
                }

                @Override
                public PreferredLanguages[] newArray(int size) {
                    return new PreferredLanguages[size];
                }
            };

    @SerializedName("audio")
    private EnumeratedString mAudio;

    @SerializedName("subtitles")
    private EnumeratedString mSubtitles;

    /**
     * Reads audio and then subtitles, the order writeToParcel uses; the EnumeratedString class
     * loader resolves each nested Parcelable, and a value written as null reads back as null.
     */
    protected PreferredLanguages(Parcel in) {
        mAudio = in.readParcelable(EnumeratedString.class.getClassLoader());
        mSubtitles = in.readParcelable(EnumeratedString.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public EnumeratedString getAudio() {
        return mAudio;
    }

    public EnumeratedString getSubtitles() {
        return mSubtitles;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAudio, flags);
        dest.writeParcelable(mSubtitles, flags);
    }
}

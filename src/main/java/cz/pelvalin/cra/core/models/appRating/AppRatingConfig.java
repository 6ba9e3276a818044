/*
 * Holds the app-rating settings: a nullable flag for showing the rating prompt, a store URL and a
 * feedback email. The only way to build one is from a Parcel.
 */
package cz.pelvalin.cra.core.models.appRating;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

public class AppRatingConfig implements IEntity {
    public Boolean showRatingPrompt;
    public String applicationStoreUrl;
    public String feedbackEmail;

    protected AppRatingConfig(Parcel in) {
        // readValue restores a Boolean that may be null, which a plain byte could not do, so it
        // must stay paired with writeValue in writeToParcel.
        showRatingPrompt = (Boolean) in.readValue(Boolean.class.getClassLoader());
        applicationStoreUrl = in.readString();
        feedbackEmail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(showRatingPrompt);
        dest.writeString(applicationStoreUrl);
        dest.writeString(feedbackEmail);
    }

    public static final Parcelable.Creator<AppRatingConfig> CREATOR = new Parcelable.Creator<AppRatingConfig>() {
        @Override
        public AppRatingConfig createFromParcel(Parcel in) {
            return new AppRatingConfig(in);
        }

        @Override
        public AppRatingConfig[] newArray(int size) {
            return new AppRatingConfig[size];
        }
    };
}

/*
 * Bundles usage figures for app rating: the first-install time and foreground time as strings, a
 * count of opened assets, and the last action. The last action is nested as its own Parcelable, so
 * one parcel carries the whole tree.
 */
package cz.pelvalin.cra.core.models.appRating;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

public class AppRatingStats implements IEntity {
    public String firstInstallOnDevice;
    public int numberOfAssetsOpened;
    public String timeInForeground;
    public AppRatingLastAction lastAction;

    public AppRatingStats(String firstInstallOnDevice, int numberOfAssetsOpened, String timeInForeground, AppRatingLastAction lastAction) {
        this.firstInstallOnDevice = firstInstallOnDevice;
        this.numberOfAssetsOpened = numberOfAssetsOpened;
        this.timeInForeground = timeInForeground;
        this.lastAction = lastAction;
    }

    protected AppRatingStats(Parcel in) {
        firstInstallOnDevice = in.readString();
        numberOfAssetsOpened = in.readInt();
        timeInForeground = in.readString();
        // The class loader of AppRatingLastAction is passed so the nested object's CREATOR can be
        // found. A null lastAction written by writeParcelable comes back as null.
        lastAction = in.readParcelable(AppRatingLastAction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstInstallOnDevice);
        dest.writeInt(numberOfAssetsOpened);
        dest.writeString(timeInForeground);
        // Writes the nested action last, so the reading constructor must also read it last.
        dest.writeParcelable(lastAction, flags);
    }

    public static final Parcelable.Creator<AppRatingStats> CREATOR = new Parcelable.Creator<AppRatingStats>() {
        @Override
        public AppRatingStats createFromParcel(Parcel in) {
            return new AppRatingStats(in);
        }

        @Override
        public AppRatingStats[] newArray(int size) {
            return new AppRatingStats[size];
        }
    };
}

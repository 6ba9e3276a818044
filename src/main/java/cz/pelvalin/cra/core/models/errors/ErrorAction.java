/*
 * Holds a single action URI from an error response and carries it across Android parcels. It
 * writes and reads its one string field at the same position, so an instance survives the round
 * trip.
 */
package cz.pelvalin.cra.core.models.errors;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Trida reprezentujici objekt "ErrorAction" ziskany v API.
 */
public class ErrorAction implements Parcelable {

    public static final Parcelable.Creator<ErrorAction> CREATOR = new Parcelable.Creator<ErrorAction>() {

        @Override
        public ErrorAction createFromParcel(Parcel source) {
            return new ErrorAction(source);
        }

        @Override
        public ErrorAction[] newArray(int size) {
            return new ErrorAction[size];
        }
    };
    /**
     * Reprezentuje hodnotu "actUri".
     */
    private String actUri;

    public ErrorAction() {
    }

    /**
     * Reads the only value that writeToParcel writes; a null actUri comes back as null.
     */
    private ErrorAction(Parcel i) {
        actUri = i.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActUri() {
        return actUri;
    }

    public void setActUri(String actUri) {
        this.actUri = actUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actUri);
    }
}

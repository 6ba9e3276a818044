/*
 * Wraps an optional shop ErrorAction for an error response and parcels it as a nested Parcelable,
 * so the CREATOR must read exactly the one object that writeToParcel writes.
 */
package cz.pelvalin.cra.core.models.errors;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Trida reprezentujici objekt "ErrorActions" ziskany v API.
 */
public class ErrorActions implements Parcelable {

    public static final Parcelable.Creator<ErrorActions> CREATOR = new Parcelable.Creator<ErrorActions>() {

        @Override
        public ErrorActions createFromParcel(Parcel source) {
            return new ErrorActions(source);
        }

        @Override
        public ErrorActions[] newArray(int size) {
            return new ErrorActions[size];
        }
    };
    /**
     * Reprezentuje hodnotu "shop".
     */
    private ErrorAction shop;

    public ErrorActions() {
    }

    private ErrorActions(Parcel i) {
        // The ErrorAction class loader lets the nested object's CREATOR be found; a shop written
        // as null reads back as null.
        shop = i.readParcelable(ErrorAction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ErrorAction getShop() {
        return shop;
    }

    public void setShop(ErrorAction shop) {
        this.shop = shop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(shop, 0);
    }
}

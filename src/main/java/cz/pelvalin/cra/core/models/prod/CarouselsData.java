/*
 * Wraps an array of CarouselContent entries and parcels it as a single array. writeParcelableArray
 * stores each element with its class name. For that reason the reading constructor supplies
 * CarouselContent's class loader, then copies the generic result into a typed array.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.Arrays;

public class CarouselsData implements IEntity{
    private CarouselContent[] result;

    public CarouselsData(){}

    public CarouselContent[] getResult() {
        return result;
    }

    public void setResult(CarouselContent[] result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.result, 0);
    }

    protected CarouselsData(Parcel in) {
        // readParcelableArray returns a Parcelable[], so copy it into a typed array
        Parcelable[] parcelables = in.readParcelableArray(CarouselContent.class.getClassLoader());
        // An array written as null comes back as null, and an element that is not a
        // CarouselContent would make copyOf throw ArrayStoreException.
        this.result = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, CarouselContent[].class);
    }

    public static final Parcelable.Creator<CarouselsData> CREATOR = new Parcelable.Creator<CarouselsData>() {
        @Override
        public CarouselsData createFromParcel(Parcel source) {
            return new CarouselsData(source);
        }

        @Override
        public CarouselsData[] newArray(int size) {
            return new CarouselsData[size];
        }
    };
}

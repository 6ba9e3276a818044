/*
 * Pairs a product id with an integer rating and lets the pair travel inside an Android Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * is what the framework uses to rebuild instances.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RatingContainer implements Parcelable {
    
    private String productId;
    private int rating;
    
    public RatingContainer(String aProductId, int aRating)
    {
        productId = aProductId;
        rating = aRating;
    }

    /**
     * Reads the string first and the int second. Changing the order on one side without the other
     * would misread the data.
     */
    protected RatingContainer(Parcel in) {
        productId = in.readString();
        rating = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeInt(rating);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProductId() {
        return productId;
    }

    public int getRating() {
        return rating;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public static final Creator<RatingContainer> CREATOR = new Creator<RatingContainer>() {
        @Override
        public RatingContainer createFromParcel(Parcel in) {
            return new RatingContainer(in);
        }

        @Override
        public RatingContainer[] newArray(int size) {
            return new RatingContainer[size];
        }
    };
}

/*
 * Holds one age rating for a product, made of a certification, a minimum age, an inappropriate
 * flag, a title and a key, and parcels those five fields. The Parcel constructor reads them in
 * exactly the order writeToParcel writes them, so a new field has to be appended at the same
 * position in both.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

public class ProdAgeRating implements Parcelable {
    private String certification;

    /**
     * A primitive int, so an unset age parcels as 0 rather than as null.
     */
    private int age;

    private boolean inappropriate;

    private String title;

    private String key;

    public ProdAgeRating() {

    }

    protected ProdAgeRating(Parcel in) {
        this.certification = in.readString();
        this.age = in.readInt();
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        this.inappropriate = in.readByte() != 0;
        this.title = in.readString();
        this.key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certification);
        dest.writeInt(this.age);
        dest.writeByte(this.inappropriate ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.key);
    }

    public int getAge() {
        return age;
    }

    public String getCertification() {
        return certification;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInappropriate() {
        return inappropriate;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setInappropriate(boolean inappropriate) {
        this.inappropriate = inappropriate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Creator<ProdAgeRating> CREATOR = new Creator<ProdAgeRating>() {
        @Override
        public ProdAgeRating createFromParcel(Parcel source) {
            return new ProdAgeRating(source);
        }

        @Override
        public ProdAgeRating[] newArray(int size) {
            return new ProdAgeRating[size];
        }
    };
}

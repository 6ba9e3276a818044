/*
 * Describes one carousel: an instance string, a CarouselType, a title, and the product filter
 * inherited from ProductFilterResult. Parcelling writes instance, the type ordinal, title and then
 * the filter, and the protected constructor reads them back in that order before passing the
 * filter to setFilter. Equality and hashing look only at instance, type and title, so two
 * carousels that differ only in their filter compare equal and hash alike.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

public class CarouselContent extends ProductFilterResult implements IEntity {

    private String instance;
    private CarouselType type;
    private String title;

    public CarouselContent() {}

    public String getInstance() {
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public CarouselType getType() {
        return type;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(CarouselType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.instance);
        // A null type is sent as -1; MANUAL, for example, is sent as 2, its ordinal in
        // CarouselType.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.title);
        dest.writeParcelable(this.getFilter(), flags);
    }

    protected CarouselContent(Parcel in) {
        this.instance = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : CarouselType.values()[tmpType];
        this.title = in.readString();
        // The filter is read with MainProductFilter's class loader and stored through the
        // inherited setter, because the field belongs to the superclass.
        this.setFilter(in.readParcelable(MainProductFilter.class.getClassLoader()));
    }

    public static final Parcelable.Creator<CarouselContent> CREATOR = new Parcelable.Creator<CarouselContent>() {
        @Override
        public CarouselContent createFromParcel(Parcel source) {
            return new CarouselContent(source);
        }

        @Override
        public CarouselContent[] newArray(int size) {
            return new CarouselContent[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof CarouselContent) {
            CarouselContent that = (CarouselContent) o;

            // Each string is compared null-safely, so null matches only null, and the enum is
            // compared by identity.
            return (instance != null ? instance.equals(that.instance) : that.instance == null) && type == that.type && (title != null ? title.equals(that.title) : that.title == null);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = (instance != null ? instance.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        // Uses the same three fields as equals, combined with the usual 31 multiplier; a null
        // field contributes 0.
        return result;
    }

    @Override
    public String toString() {
        // ProductFilterResult's own string form is appended after the closing brace.
        return "CarouselContent{" +
                "instance='" + instance + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                "} " + super.toString();
    }

    /**
     * Each constant's toString is its lower-case name, so KIDS prints as "kids" and AVOD as
     * "avod".
     */
    public enum Type {
        HOME,
        MOVIES,
        SERIES,
        KIDS,
        DOCUMENTS,
        AVOD,
        LIVE;


        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }
}

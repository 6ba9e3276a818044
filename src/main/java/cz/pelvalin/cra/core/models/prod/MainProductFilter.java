/*
 * Describes a product query: name, categories, section, subcategories, genres, theme, year spans,
 * availability, a related product and relation type, orderings and channel. Gson maps it to and
 * from JSON through the SerializedName keys. writeToParcel and the Parcel constructor carry the
 * same fields for Android. userCreated is transient and is not parcelled, so it is lost on either
 * trip.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.Arrays;

public class MainProductFilter implements IEntity {

    /**
     * The annotation sets the JSON key; fields without one, such as theme, availability and
     * channel, use their own field name as the key, which is Gson's default.
     */
    @SerializedName("filterName")
    private String filterName;
    @SerializedName("category")
    private ProductCategory[] productCategories;
    @SerializedName("section")
    private ProductSection productSection;
    @SerializedName("subcategory")
    private String[] productSubcategories;
    @SerializedName("genre")
    private String[] genres;
    private String theme;
    @SerializedName("year")
    private String[] yearSpans;
    private String availability;
    @SerializedName("relProduct")
    private String sourceProduct;
    @SerializedName("relType")
    private String relationType;
    @SerializedName("order")
    private String[] orderings;
    private String channel;

    /**
     * Transient and absent from the parcel, so a filter rebuilt from a Parcel reports false until
     * setUserCreated is called.
     */
    private transient boolean userCreated;

    public MainProductFilter(){}

    public String getAvailability() {
        return availability;
    }

    public String getChannel() {
        return channel;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * The getters return the held arrays themselves, so changing an element through them changes
     * later equals and hashCode results.
     */
    public String[] getGenres() {
        return genres;
    }

    public String[] getOrderings() {
        return orderings;
    }

    public ProductCategory[] getProductCategories() {
        return productCategories;
    }

    public ProductSection getProductSection(){
        return productSection;
    }

    public String[] getProductSubcategories() {
        return productSubcategories;
    }

    public String getRelationType() {
        return relationType;
    }

    public String getSourceProduct() {
        return sourceProduct;
    }

    public String getTheme() {
        return theme;
    }

    public String[] getYearSpans() {
        return yearSpans;
    }

    public boolean isUserCreated() {
        return userCreated;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setGenres(String[] genres) {
        this.genres = genres;
    }

    public void setOrderings(String[] orderings) {
        this.orderings = orderings;
    }

    public void setProductCategories(final ProductCategory[] productCategories) {
        this.productCategories = productCategories;
    }

    public void setProductSection(final ProductSection productSection) {this.productSection = productSection;}

    public void setProductSubcategories(String[] productSubcategories) {
        this.productSubcategories = productSubcategories;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public void setSourceProduct(String sourceProduct) {
        this.sourceProduct = sourceProduct;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setUserCreated(boolean userCreated) {
        this.userCreated = userCreated;
    }

    public void setYearSpans(String[] yearSpans) {
        this.yearSpans = yearSpans;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof MainProductFilter) {
            MainProductFilter that = (MainProductFilter) o;

            // equals compares every field except userCreated. hashCode uses the same fields.
            if (filterName != null ? !filterName.equals(that.filterName) : that.filterName != null)
                return false;
            // Arrays.equals compares element by element, so two null arrays match, while a null
            // array and an empty one do not.
            if (!Arrays.equals(productCategories, that.productCategories)) return false;
            // Enum constants are singletons, so an identity comparison is enough.
            if (productSection != that.productSection) return false;
            if (!Arrays.equals(productSubcategories, that.productSubcategories)) return false;
            if (!Arrays.equals(genres, that.genres)) return false;
            if (theme != null ? !theme.equals(that.theme) : that.theme != null) return false;
            if (!Arrays.equals(yearSpans, that.yearSpans)) return false;
            if (availability != null ? !availability.equals(that.availability) : that.availability != null)
                return false;
            if (sourceProduct != null ? !sourceProduct.equals(that.sourceProduct) : that.sourceProduct != null)
                return false;
            if (relationType != null ? !relationType.equals(that.relationType) : that.relationType != null)
                return false;
            if (channel != null ? !channel.equals(that.channel) : that.channel != null)
                return false;
            // Element order counts here, so the same orderings listed in a different sequence make
            // two filters unequal.
            return Arrays.equals(orderings, that.orderings);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes in channel, which equals also compares.
        int result = (filterName != null ? filterName.hashCode() : 0);
        // Arrays.hashCode returns 0 for a null array, so no null check is needed here, unlike the
        // single-value fields.
        result = 31 * result + Arrays.hashCode(productCategories);
        result = 31 * result + (productSection != null ? productSection.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(productSubcategories);
        result = 31 * result + Arrays.hashCode(genres);
        result = 31 * result + (theme != null ? theme.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(yearSpans);
        result = 31 * result + (availability != null ? availability.hashCode() : 0);
        result = 31 * result + (sourceProduct != null ? sourceProduct.hashCode() : 0);
        result = 31 * result + (relationType != null ? relationType.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(orderings);
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filterName);
        // The category array is written as its length (-1 for null) followed by one ordinal per
        // element, with -1 for a null element; a two-element array whose second entry is null
        // writes 2, the first entry's ordinal, then -1.
        dest.writeInt(this.productCategories == null ? -1 : this.productCategories.length);
        if (this.productCategories != null) {
            for (ProductCategory e : this.productCategories) {
                dest.writeInt(e == null ? -1 : e.ordinal());
            }
        }
        // The single section uses the same -1-for-null ordinal convention as the categories.
        dest.writeInt(this.productSection == null ? -1 : this.productSection.ordinal());
        // writeStringArray records a null array as length -1, which createStringArray turns back
        // into null.
        dest.writeStringArray(this.productSubcategories);
        dest.writeStringArray(this.genres);
        dest.writeString(this.theme);
        dest.writeStringArray(this.yearSpans);
        dest.writeString(this.availability);
        dest.writeString(this.sourceProduct);
        dest.writeString(this.relationType);
        dest.writeStringArray(this.orderings);
        dest.writeString(this.channel);
    }

    protected MainProductFilter(Parcel in) {
        this.filterName = in.readString();
        // Reads mirror the writes field for field, so a new field must be inserted at the same
        // position on both sides.
        int productCategoriesLen = in.readInt();
        this.productCategories =
            productCategoriesLen == -1 ? null : new ProductCategory[productCategoriesLen];
        // When the length is -1 the array is null and the loop runs zero times, so no element
        // reads happen; a length of 0 gives an empty array instead.
        for (int i = 0; i < productCategoriesLen; i++) {
            int tmpProductCategories = in.readInt();
            this.productCategories[i] =
                tmpProductCategories == -1 ? null : ProductCategory.values()[tmpProductCategories];
        }
        int tmpProductSection = in.readInt();
        this.productSection =
                tmpProductSection == -1 ? null : ProductSection.values()[tmpProductSection];
        this.productSubcategories = in.createStringArray();
        this.genres = in.createStringArray();
        this.theme = in.readString();
        this.yearSpans = in.createStringArray();
        this.availability = in.readString();
        this.sourceProduct = in.readString();
        this.relationType = in.readString();
        this.orderings = in.createStringArray();
        // channel is read last, matching its last place in writeToParcel.
        this.channel = in.readString();
    }

    public static final Parcelable.Creator<MainProductFilter> CREATOR = new Parcelable.Creator<MainProductFilter>() {
        @Override
        public MainProductFilter createFromParcel(Parcel source) {
            return new MainProductFilter(source);
        }

        @Override
        public MainProductFilter[] newArray(int size) {
            return new MainProductFilter[size];
        }
    };
}

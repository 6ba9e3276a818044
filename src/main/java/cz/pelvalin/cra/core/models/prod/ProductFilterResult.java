/*
 * Extends a ProductInfoList with a MainProductFilter and adds that filter to parceling, equality
 * and hashing on top of what the parent handles. The parent's state always comes first: super(in)
 * reads it before the filter, mirroring writeToParcel.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductFilterResult extends ProductInfoList {
    private MainProductFilter filter;

    public ProductFilterResult() {

    }

    protected ProductFilterResult(Parcel in) {
        super(in);
        this.filter = in.readParcelable(MainProductFilter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.filter, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductFilterResult)) return false;
        if (!super.equals(o)) return false;

        ProductFilterResult that = (ProductFilterResult) o;

        // Two results are equal only if the parent comparison passes and both filters are null or
        // equal by MainProductFilter.equals.
        return filter != null ? filter.equals(that.filter) : that.filter == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the filter's hash into the parent's with the multiplier 31, and a null filter adds
        // 0; for example, a parent hash of 2 gives 62.
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        return result;
    }

    public MainProductFilter getFilter() {
        return filter;
    }

    public void setFilter(MainProductFilter filter) {
        this.filter = filter;
    }

    public static final Parcelable.Creator<ProductFilterResult> CREATOR = new Parcelable.Creator<ProductFilterResult>() {
        @Override
        public ProductFilterResult createFromParcel(Parcel source) {
            return new ProductFilterResult(source);
        }

        @Override
        public ProductFilterResult[] newArray(int size) {
            return new ProductFilterResult[size];
        }
    };
}

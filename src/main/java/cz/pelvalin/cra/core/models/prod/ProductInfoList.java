/*
 * Wraps one page of product results, a ProductInfo array plus nullable offset and totalSize
 * counters, as a single Parcelable unit. writeToParcel writes the array, offset and totalSize in
 * that order, and the Parcel constructor reads them back in the same order. Equality and hashing
 * cover all three fields, with the array compared product by product.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.Arrays;

public class ProductInfoList implements IEntity {

    /**
     * May be null. Each element is parcelled with its own class name through writeParcelableArray.
     */
    private ProductInfo[] result;
    private Integer offset;
    private Integer totalSize;

    public ProductInfoList() {
    }

    protected ProductInfoList(Parcel in) {
        // readParcelableArray returns a Parcelable[], so it has to be copied into a typed array
        Parcelable[] parcelables = in.readParcelableArray(ProductInfo.class.getClassLoader());
        // Arrays.copyOf with ProductInfo[].class builds an array of the same length, e.g. 2
        // Parcelables become a ProductInfo[2]. An element of another type would throw
        // ArrayStoreException.
        this.result = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, ProductInfo[].class);
        // offset and totalSize are read after the array and in this order, mirroring
        // writeToParcel. readValue returns null when null was written.
        this.offset = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalSize = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductInfoList)) {
            return false;
        }

        ProductInfoList that = (ProductInfoList) o;

        // Element comparison uses ProductInfo.equals, so two lists match when they hold equal
        // products in the same order.
        if (!Arrays.equals(result, that.result)) {
            return false;
        }
        if (offset != null ? !offset.equals(that.offset) : that.offset != null) {
            return false;
        }
        return totalSize != null ? totalSize.equals(that.totalSize) : that.totalSize == null;

    }

    public Integer getOffset() {
        return offset;
    }

    public ProductInfo[] getResult() {
        return result;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    @Override
    public int hashCode() {
        // The local is named result1 because the field is already called result.
        int result1 = result != null ? Arrays.hashCode(result) : 0;
        result1 = 31 * result1 + (offset != null ? offset.hashCode() : 0);
        result1 = 31 * result1 + (totalSize != null ? totalSize.hashCode() : 0);
        return result1;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setResult(ProductInfo[] result) {
        this.result = result;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "ProductInfoList{" +
                "result=" + Arrays.toString(result) +
                ", offset=" + offset +
                ", totalSize=" + totalSize +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelableArray writes the length (-1 for null) and then each element with its
        // class name. This is the form readParcelableArray needs in the constructor.
        dest.writeParcelableArray(this.result, 0);
        // writeValue keeps a null offset or totalSize distinct from 0.
        dest.writeValue(this.offset);
        dest.writeValue(this.totalSize);
    }

    public static final Parcelable.Creator<ProductInfoList> CREATOR = new Parcelable.Creator<ProductInfoList>() {
        @Override
        public ProductInfoList createFromParcel(Parcel source) {
            return new ProductInfoList(source);
        }

        @Override
        public ProductInfoList[] newArray(int size) {
            return new ProductInfoList[size];
        }
    };
}

/*
 * Carries one navigation entry as a Parcelable: an integer type code plus whichever of product
 * info, id, title, carousel content, query, filter and product data apply to it. Callers fill it
 * through setters. writeToParcel flattens it, and CREATOR rebuilds it through the Parcel
 * constructor. Fields left unset are written as nulls and read back as nulls.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;

public class BrowserItem implements Parcelable {

    /**
     * Values stored in the type field and returned by getType; because they are not final they are
     * not compile-time constants and cannot be used as switch case labels.
     */
    public static int TYPE_DETAIL = 1;
    public static int TYPE_EPISODES = 2;
    public static int TYPE_FILTER = 3;
    public static int TYPE_SEARCH = 4;
    public static int TYPE_DETAIL_INFO = 5;

    /**
     * Parcelable factory used to rebuild items; newArray only allocates an array of nulls.
     */
    public static final Creator<BrowserItem> CREATOR = new Creator<BrowserItem>() {
        @Override
        public BrowserItem createFromParcel(Parcel in) {
            return new BrowserItem(in);
        }

        @Override
        public BrowserItem[] newArray(int size) {
            return new BrowserItem[size];
        }
    };

    private int type;
    private ProductInfo productInfo;
    private String id;
    private String title;
    private CarouselContent carouselContent;
    private MainProductFilter filter;
    private ProductData productData;
    private String query;

    /**
     * Leaves every field null and type at 0, which matches none of the TYPE_ codes until setType
     * is called.
     */
    public BrowserItem() {
    }

    /**
     * Read order must match writeToParcel exactly: type, productInfo, id, title, carouselContent,
     * query, filter, productData.
     */
    protected BrowserItem(Parcel in) {
        type = in.readInt();
        productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
        id = in.readString();
        title = in.readString();
        carouselContent = in.readParcelable(CarouselContent.class.getClassLoader());
        query = in.readString();
        filter = in.readParcelable(MainProductFilter.class.getClassLoader());
        productData = in.readParcelable(ProductData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CarouselContent getCarouselContent() {
        return carouselContent;
    }

    public MainProductFilter getFilter() {
        return filter;
    }

    public String getId() {
        return id;
    }

    public ProductData getProductData() {
        return productData;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public String getQuery() {
        return query;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCarouselContent(CarouselContent carouselContent) {
        this.carouselContent = carouselContent;
    }

    public void setFilter(MainProductFilter filter) {
        this.filter = filter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class name, so the reader can find the
        // matching CREATOR through the class loader passed in the constructor; changing this order
        // without changing the constructor garbles every later field.
        dest.writeInt(type);
        dest.writeParcelable(productInfo, flags);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeParcelable(carouselContent, flags);
        dest.writeString(query);
        dest.writeParcelable(filter, flags);
        dest.writeParcelable(productData, flags);
    }
}

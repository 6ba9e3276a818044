/*
 * Holds the metadata of one catalogue product as a mutable bean and carries it between Android
 * components through a Parcel. Values arrive through the setters or the copy constructor.
 * writeToParcel flattens them into a fixed sequence, and the protected Parcel constructor, reached
 * through CREATOR, reads that sequence back in the same order. Enum fields travel as their
 * ordinal, with -1 for null, and arrays and the image map carry a leading length or size. equals
 * and hashCode work on the product's descriptive fields, and arrays are compared element by
 * element rather than by identity.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.IEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is nullable except year, which stays 0 until set. The overridden describeContents
 * and writeToParcel together with the static CREATOR make the class usable wherever a Parcelable
 * is expected.
 */
public class ProductInfo implements IEntity {

    public static final String IMG_COVER = "cover169";
    public static final String IMG_SPLASH = "splash169";

    private String id;
    private String externalId;
    private String parentProductId;
    private String parentProductTitle;
    private String parentProductCategory;
    /**
     * Parcelled as its ordinal, so the constant order of ProductCategory must be the same for the
     * writer and the reader. The same holds for requestedStatus and geoLock.
     */
    private ProductCategory productCategory;
    private RequestedStatus requestedStatus;
    private String localTitle;
    private String originalTitle;
    private String broadcastDate;
    /**
     * Like the other EnumeratedString arrays, this is written with writeTypedArray and rebuilt
     * with createTypedArray through EnumeratedString.CREATOR.
     */
    private EnumeratedString[] productSubcategories;
    /**
     * Parcelled by hand as a length followed by one ordinal per element, because these are enum
     * constants rather than Parcelables.
     */
    private ProductSection[] productSections;
    private String annotation;
    private String promoNotice;
    private String promoUrl;
    private String[] keywords;
    /**
     * Primitive, so there is no null state: an unset year and a year of 0 look the same in equals,
     * hashCode and the parcel.
     */
    private int year;
    private EnumeratedString[] countries;
    private EnumeratedString language;
    private EnumeratedString[] subtitles;
    private EnumeratedString[] videoLanguages;
    private String aspectRatio;
    private String totalDuration;
    private EnumeratedString[] genres;
    private GeoLocationAvailability geoLock;
    private ProdAgeRating ageRating;
    private String seasonNumber;
    private String seasonTitle;
    private String episodeNumber;
    private String slug;
    /**
     * Boxed so that "no rating" stays distinct from a rating of 0. writeValue and readValue keep
     * null intact across the parcel.
     */
    private Integer avgRating;
    /**
     * May be null. The parcel writes -1 for a null map and the entry count otherwise.
     */
    private Map<String, String> images;
    private UserData userData;
    private String streamStart;
    private String streamEnd;
    private String seriesId;
    private String seriesTitle;
    private TvodDistributionData tvodDistributionData;

    public ProductInfo() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. Inserting, removing or
     * reordering a read without the matching change on the write side shifts every later field
     * onto the wrong bytes.
     */
    protected ProductInfo(Parcel in) {
        this.id = in.readString();
        this.externalId = in.readString();
        this.parentProductId = in.readString();
        this.parentProductTitle = in.readString();
        this.parentProductCategory = in.readString();
        int tmpProductCategory = in.readInt();
        // -1 restores null. Any other value indexes values(), so 2 becomes the third constant. A
        // number outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.productCategory = tmpProductCategory == -1 ? null : ProductCategory.values()[tmpProductCategory];
        int tmpRequestedStatus = in.readInt();
        this.requestedStatus = tmpRequestedStatus == -1 ? null : RequestedStatus.values()[tmpRequestedStatus];
        this.localTitle = in.readString();
        this.originalTitle = in.readString();
        this.broadcastDate = in.readString();
        this.productSubcategories = in.createTypedArray(EnumeratedString.CREATOR);
        int productSectionsLength = in.readInt();
        // A length of -1 leaves the array null. The loop below then never runs, because 0 < -1 is
        // false. A length of 3 allocates three slots and fills them from the next three ints.
        productSections = productSectionsLength == -1 ? null : new ProductSection[productSectionsLength];
        for (int i = 0; i < productSectionsLength; i++) {
            int tmpProductSection = in.readInt();
            // Individual null elements were also written as -1, so a null inside the array
            // survives the round trip.
            this.productSections[i] = tmpProductSection == -1 ? null : ProductSection.values()[tmpProductSection];
        }
        this.annotation = in.readString();
        this.promoNotice = in.readString();
        this.keywords = in.createStringArray();
        this.year = in.readInt();
        this.countries = in.createTypedArray(EnumeratedString.CREATOR);
        // The class loader lets the parcel resolve the class name that writeParcelable stored
        // ahead of the object.
        this.language = in.readParcelable(EnumeratedString.class.getClassLoader());
        this.subtitles = in.createTypedArray(EnumeratedString.CREATOR);
        this.videoLanguages = in.createTypedArray(EnumeratedString.CREATOR);
        this.aspectRatio = in.readString();
        this.totalDuration = in.readString();
        this.genres = in.createTypedArray(EnumeratedString.CREATOR);
        int tmpGeoLock = in.readInt();
        this.geoLock = tmpGeoLock == -1 ? null : GeoLocationAvailability.values()[tmpGeoLock];
        this.ageRating = in.readParcelable(ProdAgeRating.class.getClassLoader());
        this.slug = in.readString();
        // readValue returns Object, and the cast is safe because writeValue was given an Integer
        // or null. A written null comes back as null.
        this.avgRating = (Integer) in.readValue(Integer.class.getClassLoader());
        // Season number, episode number and season title are read in the same order writeToParcel
        // uses, which differs from the field declaration order.
        this.seasonNumber = in.readString();
        this.episodeNumber = in.readString();
        this.seasonTitle = in.readString();
        int imagesSize = in.readInt();
        // The stored entry count becomes the initial capacity, and the loop reads that many
        // key/value string pairs. A count of -1 gives a null map and skips the loop entirely. A
        // count of 0 gives an empty map.
        this.images = imagesSize == -1 ? null : new HashMap<String, String>(imagesSize);
        for (int i = 0; i < imagesSize; i++) {
            String key = in.readString();
            String val = in.readString();
            this.images.put(key, val);
        }
        // userData and tvodDistributionData are read last, matching their position at the end of
        // writeToParcel.
        this.userData = in.readParcelable(UserData.class.getClassLoader());
        this.streamStart = in.readString();
        this.streamEnd = in.readString();
        this.seriesId = in.readString();
        this.seriesTitle = in.readString();
        this.tvodDistributionData = in.readParcelable(TvodDistributionData.class.getClassLoader());
    }

    /**
     * Shallow copy: arrays, the image map and nested objects such as ageRating and userData are
     * the same references as in the source. Changing an array element or map entry through either
     * instance shows in both. Reassigning a field through a setter affects only that instance.
     */
    public ProductInfo(ProductInfo productInfo) {
        this.id = productInfo.id;
        this.parentProductId = productInfo.parentProductId;
        this.parentProductTitle = productInfo.parentProductTitle;
        this.parentProductCategory = productInfo.parentProductCategory;
        this.productCategory = productInfo.productCategory;
        this.requestedStatus = productInfo.requestedStatus;
        this.localTitle = productInfo.localTitle;
        this.originalTitle = productInfo.originalTitle;
        this.broadcastDate = productInfo.broadcastDate;
        this.productSubcategories = productInfo.productSubcategories;
        this.productSections = productInfo.productSections;
        this.annotation = productInfo.annotation;
        this.promoNotice = productInfo.promoNotice;
        this.keywords = productInfo.keywords;
        this.year = productInfo.year;
        this.countries = productInfo.countries;
        this.language = productInfo.language;
        this.subtitles = productInfo.subtitles;
        this.videoLanguages = productInfo.videoLanguages;
        this.aspectRatio = productInfo.aspectRatio;
        this.totalDuration = productInfo.totalDuration;
        this.genres = productInfo.genres;
        this.geoLock = productInfo.geoLock;
        this.ageRating = productInfo.ageRating;
        this.seasonNumber = productInfo.seasonNumber;
        this.seasonTitle = productInfo.seasonTitle;
        this.episodeNumber = productInfo.episodeNumber;
        this.slug = productInfo.slug;
        this.avgRating = productInfo.avgRating;
        this.images = productInfo.images;
        this.userData = productInfo.userData;
        this.externalId = productInfo.externalId;
        this.streamStart = productInfo.streamStart;
        this.streamEnd = productInfo.streamEnd;
        this.seriesId = productInfo.seriesId;
        this.seriesTitle = productInfo.seriesTitle;
        this.tvodDistributionData = productInfo.tvodDistributionData;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also returns false for null, so equals(null) is false without a separate
        // check. Subclass instances can pass this test.
        if (!(o instanceof ProductInfo)) {
            return false;
        }

        ProductInfo that = (ProductInfo) o;

        // The primitive year is compared directly. The object fields that follow use a null-safe
        // pattern in which two nulls count as equal.
        if (year != that.year) {
            return false;
        }
        // Equal when both ids are null, or when both are set and String.equals holds. A null on
        // only one side is unequal.
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (externalId != null ? !externalId.equals(that.externalId) : that.externalId != null) {
            return false;
        }
        if (parentProductId != null ? !parentProductId.equals(that.parentProductId) : that.parentProductId != null) {
            return false;
        }
        if (parentProductTitle != null ? !parentProductTitle.equals(that.parentProductTitle) : that.parentProductTitle != null) {
            return false;
        }
        if (parentProductCategory != null ? !parentProductCategory.equals(that.parentProductCategory) : that.parentProductCategory != null) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is exact and also handles null on
        // either side.
        if (productCategory != that.productCategory) {
            return false;
        }
        if (requestedStatus != that.requestedStatus) {
            return false;
        }
        if (localTitle != null ? !localTitle.equals(that.localTitle) : that.localTitle != null) {
            return false;
        }
        if (originalTitle != null ? !originalTitle.equals(that.originalTitle) : that.originalTitle != null) {
            return false;
        }
        if (broadcastDate != null ? !broadcastDate.equals(that.broadcastDate) : that.broadcastDate != null) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal, checks lengths, then compares elements
        // pairwise with equals in order. So [a, b] and [b, a] are unequal.
        if (!Arrays.equals(productSubcategories, that.productSubcategories)) {
            return false;
        }
        if (!Arrays.equals(productSections, that.productSections)) {
            return false;
        }
        if (annotation != null ? !annotation.equals(that.annotation) : that.annotation != null) {
            return false;
        }
        if (promoNotice != null ? !promoNotice.equals(that.promoNotice) : that.promoNotice != null) {
            return false;
        }
        if (!Arrays.equals(keywords, that.keywords)) {
            return false;
        }
        if (!Arrays.equals(countries, that.countries)) {
            return false;
        }
        if (language != null ? !language.equals(that.language) : that.language != null) {
            return false;
        }
        if (!Arrays.equals(subtitles, that.subtitles)) {
            return false;
        }
        if (!Arrays.equals(videoLanguages, that.videoLanguages)) {
            return false;
        }
        if (aspectRatio != null ? !aspectRatio.equals(that.aspectRatio) : that.aspectRatio != null) {
            return false;
        }
        if (totalDuration != null ? !totalDuration.equals(that.totalDuration) : that.totalDuration != null) {
            return false;
        }
        if (!Arrays.equals(genres, that.genres)) {
            return false;
        }
        if (geoLock != that.geoLock) {
            return false;
        }
        // Delegates to ProdAgeRating.equals, so rating equality follows that class's definition.
        if (ageRating != null ? !ageRating.equals(that.ageRating) : that.ageRating != null) {
            return false;
        }
        if (seasonNumber != null ? !seasonNumber.equals(that.seasonNumber) : that.seasonNumber != null) {
            return false;
        }
        if (episodeNumber != null ? !episodeNumber.equals(that.episodeNumber) : that.episodeNumber != null) {
            return false;
        }
        if (slug != null ? !slug.equals(that.slug) : that.slug != null) {
            return false;
        }
        if (avgRating != null ? !avgRating.equals(that.avgRating) : that.avgRating != null) {
            return false;
        }
        if (streamStart != null ? !streamStart.equals(that.streamStart) : that.streamStart != null) {
            return false;
        }
        if (streamEnd != null ? !streamEnd.equals(that.streamEnd) : that.streamEnd != null) {
            return false;
        }
        if (seriesId != null ? !seriesId.equals(that.seriesId) : that.seriesId != null) {
            return false;
        }
        if (seriesTitle != null ? !seriesTitle.equals(that.seriesTitle) : that.seriesTitle != null) {
            return false;
        }
        // Map.equals compares entry sets, so insertion or iteration order of the images does not
        // matter.
        return images != null ? images.equals(that.images) : that.images == null;

    }

    public ProdAgeRating getAgeRating() {
        return ageRating;
    }

    public String getAnnotation() {
        return annotation;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public Integer getAvgRating() {
        return avgRating;
    }

    public String getBroadcastDate() {
        return broadcastDate;
    }

    public EnumeratedString[] getCountries() {
        return countries;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public String getExternalId() {
        return externalId;
    }

    public EnumeratedString[] getGenres() {
        return genres;
    }

    public GeoLocationAvailability getGeoLock() {
        return geoLock;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public EnumeratedString getLanguage() {
        return language;
    }

    public String getLocalTitle() {
        return localTitle;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getParentProductCategory() {
        return parentProductCategory;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public String getParentProductTitle() {
        return parentProductTitle;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public ProductSection[] getProductSections() {
        return productSections;
    }

    public EnumeratedString[] getProductSubcategories() {
        return productSubcategories;
    }

    public String getPromoNotice() {
        return promoNotice;
    }

    public String getPromoUrl() {
        return promoUrl;
    }

    public RequestedStatus getRequestedStatus() {
        return requestedStatus;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getSlug() {
        return slug;
    }

    public String getStreamEnd() {
        return streamEnd;
    }

    public String getStreamStart() {
        return streamStart;
    }

    public EnumeratedString[] getSubtitles() {
        return subtitles;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public TvodDistributionData getTvodDistributionData() {
        return tvodDistributionData;
    }

    public UserData getUserData() {
        return userData;
    }

    public EnumeratedString[] getVideoLanguages() {
        return videoLanguages;
    }

    public int getYear() {
        return year;
    }

    @Override
    public int hashCode() {
        // Each step computes 31 * previous + fieldHash. With only id (hash h) and externalId (hash
        // k) set, the result after two steps is 31*h + k. int overflow simply wraps.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        result = 31 * result + (parentProductId != null ? parentProductId.hashCode() : 0);
        result = 31 * result + (parentProductTitle != null ? parentProductTitle.hashCode() : 0);
        result = 31 * result + (parentProductCategory != null ? parentProductCategory.hashCode() : 0);
        result = 31 * result + (productCategory != null ? productCategory.hashCode() : 0);
        result = 31 * result + (requestedStatus != null ? requestedStatus.hashCode() : 0);
        result = 31 * result + (localTitle != null ? localTitle.hashCode() : 0);
        result = 31 * result + (originalTitle != null ? originalTitle.hashCode() : 0);
        result = 31 * result + (broadcastDate != null ? broadcastDate.hashCode() : 0);
        // Arrays.hashCode is content-based, which matches the element-wise Arrays.equals used in
        // equals.
        result = 31 * result + (productSubcategories != null ? Arrays.hashCode(productSubcategories) : 0);
        result = 31 * result + (productSections != null ? Arrays.hashCode(productSections) : 0);
        result = 31 * result + (annotation != null ? annotation.hashCode() : 0);
        result = 31 * result + (promoNotice != null ? promoNotice.hashCode() : 0);
        result = 31 * result + (keywords != null ? Arrays.hashCode(keywords) : 0);
        // year is added as its own int value, so year 0 contributes nothing beyond the
        // multiplication.
        result = 31 * result + year;
        result = 31 * result + (countries != null ? Arrays.hashCode(countries) : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (subtitles != null ? Arrays.hashCode(subtitles) : 0);
        result = 31 * result + (videoLanguages != null ? Arrays.hashCode(videoLanguages) : 0);
        result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
        result = 31 * result + (totalDuration != null ? totalDuration.hashCode() : 0);
        result = 31 * result + (genres != null ? Arrays.hashCode(genres) : 0);
        result = 31 * result + (geoLock != null ? geoLock.hashCode() : 0);
        result = 31 * result + (ageRating != null ? ageRating.hashCode() : 0);
        result = 31 * result + (seasonNumber != null ? seasonNumber.hashCode() : 0);
        result = 31 * result + (episodeNumber != null ? episodeNumber.hashCode() : 0);
        result = 31 * result + (slug != null ? slug.hashCode() : 0);
        result = 31 * result + (avgRating != null ? avgRating.hashCode() : 0);
        // Map.hashCode sums the entry hashes, so it is independent of iteration order, consistent
        // with Map.equals.
        result = 31 * result + (images != null ? images.hashCode() : 0);
        result = 31 * result + (streamStart != null ? streamStart.hashCode() : 0);
        result = 31 * result + (streamEnd != null ? streamEnd.hashCode() : 0);
        result = 31 * result + (seriesId != null ? seriesId.hashCode() : 0);
        result = 31 * result + (seriesTitle != null ? seriesTitle.hashCode() : 0);
        return result;
    }

    public void setAgeRating(ProdAgeRating ageRating) {
        this.ageRating = ageRating;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setAvgRating(Integer avgRating) {
        this.avgRating = avgRating;
    }

    public void setBroadcastDate(String broadcastDate) {
        this.broadcastDate = broadcastDate;
    }

    public void setCountries(EnumeratedString[] countries) {
        this.countries = countries;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setGenres(EnumeratedString[] genres) {
        this.genres = genres;
    }

    public void setGeoLock(GeoLocationAvailability geoLock) {
        this.geoLock = geoLock;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setLanguage(EnumeratedString language) {
        this.language = language;
    }

    public void setLocalTitle(String localTitle) {
        this.localTitle = localTitle;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductSections(ProductSection[] productSections) {
        this.productSections = productSections;
    }

    public void setProductSubcategories(EnumeratedString[] productSubcategories) {
        this.productSubcategories = productSubcategories;
    }

    public void setPromoNotice(String promoNotice) {
        this.promoNotice = promoNotice;
    }

    public void setPromoUrl(String promoUrl) {
        this.promoUrl = promoUrl;
    }

    public void setRequestedStatus(RequestedStatus requestedStatus) {
        this.requestedStatus = requestedStatus;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setSubtitles(EnumeratedString[] subtitles) {
        this.subtitles = subtitles;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setTvodDistributionData(TvodDistributionData tvodDistributionData) {
        this.tvodDistributionData = tvodDistributionData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public void setVideoLanguages(EnumeratedString[] videoLanguages) {
        this.videoLanguages = videoLanguages;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Arrays go through Arrays.toString so their contents print instead of identity hashes.
        // String values are wrapped in single quotes, so a null title prints as 'null'.
        return "ProductInfo{" +
                "id='" + id + '\'' +
                ", externalId='" + externalId + '\'' +
                ", parentProductId='" + parentProductId + '\'' +
                ", parentProductTitle='" + parentProductTitle + '\'' +
                ", parentProductCategory='" + parentProductCategory + '\'' +
                ", productCategory=" + productCategory +
                ", requestedStatus=" + requestedStatus +
                ", localTitle='" + localTitle + '\'' +
                ", originalTitle='" + originalTitle + '\'' +
                ", broadcastDate='" + broadcastDate + '\'' +
                ", productSubcategories=" + Arrays.toString(productSubcategories) +
                ", productSections=" + Arrays.toString(productSections) +
                ", annotation='" + annotation + '\'' +
                ", promoNotice='" + promoNotice + '\'' +
                ", keywords=" + Arrays.toString(keywords) +
                ", year=" + year +
                ", countries=" + Arrays.toString(countries) +
                ", language=" + language +
                ", subtitles=" + Arrays.toString(subtitles) +
                ", videoLanguages=" + Arrays.toString(videoLanguages) +
                ", aspectRatio='" + aspectRatio + '\'' +
                ", totalDuration='" + totalDuration + '\'' +
                ", genres=" + Arrays.toString(genres) +
                ", geoLock=" + geoLock +
                ", ageRating=" + ageRating +
                ", seasonNumber='" + seasonNumber + '\'' +
                ", episodeNumber='" + episodeNumber + '\'' +
                ", slug='" + slug + '\'' +
                ", avgRating=" + avgRating +
                ", images=" + images +
                ", seriesId='" + seriesId + '\'' +
                ", seriesTitle='" + seriesTitle + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.externalId);
        dest.writeString(this.parentProductId);
        dest.writeString(this.parentProductTitle);
        dest.writeString(this.parentProductCategory);
        // null becomes -1 and any constant becomes its ordinal, e.g. the first constant writes 0.
        dest.writeInt(this.productCategory == null ? -1 : this.productCategory.ordinal());
        dest.writeInt(this.requestedStatus == null ? -1 : this.requestedStatus.ordinal());
        dest.writeString(this.localTitle);
        dest.writeString(this.originalTitle);
        dest.writeString(this.broadcastDate);
        // writeTypedArray writes the length (-1 for null) followed by each element, the layout
        // createTypedArray expects.
        dest.writeTypedArray(this.productSubcategories, flags);
        // The length prefix comes first so the reader knows how many ordinals follow, or that the
        // array was null.
        dest.writeInt(productSections == null ? -1 : productSections.length);
        if (productSections != null) {
            for (ProductSection productSection : productSections) {
                dest.writeInt(productSection == null ? -1 : productSection.ordinal());
            }
        }
        dest.writeString(this.annotation);
        dest.writeString(this.promoNotice);
        dest.writeStringArray(this.keywords);
        dest.writeInt(this.year);
        dest.writeTypedArray(this.countries, flags);
        // writeParcelable records the object's class name before its contents, which is why the
        // reader supplies a class loader.
        dest.writeParcelable(this.language, flags);
        dest.writeTypedArray(this.subtitles, flags);
        dest.writeTypedArray(this.videoLanguages, flags);
        dest.writeString(this.aspectRatio);
        dest.writeString(this.totalDuration);
        dest.writeTypedArray(this.genres, flags);
        dest.writeInt(this.geoLock == null ? -1 : this.geoLock.ordinal());
        dest.writeParcelable(this.ageRating, flags);
        dest.writeString(this.slug);
        // writeValue prefixes a type tag, which allows both an Integer and null to round-trip.
        dest.writeValue(this.avgRating);
        dest.writeString(this.seasonNumber);
        dest.writeString(this.episodeNumber);
        dest.writeString(this.seasonTitle);
        // Entries are written in the map's iteration order. The reader rebuilds them with put, so
        // that order does not matter.
        dest.writeInt(images == null ? -1 : images.size());
        if (images != null) {
            for (Map.Entry<String, String> entry : images.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        // Nested objects here are written with flags 0, while the earlier typed arrays and
        // parcelables receive the caller's flags.
        dest.writeParcelable(this.userData, 0);
        dest.writeString(this.streamStart);
        dest.writeString(this.streamEnd);
        dest.writeString(this.seriesId);
        dest.writeString(this.seriesTitle);
        dest.writeParcelable(this.tvodDistributionData, 0);
    }

    /**
     * Android looks up this static field to rebuild instances. createFromParcel hands the parcel
     * to the protected constructor, and newArray allocates typed arrays of nulls.
     */
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel source) {
            return new ProductInfo(source);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}

/*
 * Extends ProductInfo with a product's full detail: channels, credits, people, awards, publication
 * window, links, search boost, player data, related products, order and stream name. These fields
 * flow through paths that must stay aligned. The Parcel constructor and writeToParcel handle the
 * parent's part first and then this class's fields in one fixed order. equals and hashCode each
 * build on the parent's version. A new field therefore has to be added to all four, and to
 * toString, at matching positions.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;

import java.util.Arrays;
import java.util.List;

public class ProductData extends ProductInfo {
    private EnumeratedString[] channels;
    private String synopsis;
    private String creditsDuration;
    private EnumeratedString[] themes;
    private EnumeratedString[] directors;
    private EnumeratedString[] actors;
    private List<String> awards;
    private String imdbCode;
    private String micrositeUrl;
    /**
     * A boxed Boolean, like videoEmbedding, so null can mean not set; both go through
     * Parcel.writeValue and readValue, which store a type tag and so keep null distinct from
     * false.
     */
    private Boolean manualPublication;
    /**
     * The publication bounds and lastUpdate are kept as raw strings; nothing in this class parses
     * or checks them.
     */
    private String publicationFrom;
    private String publicationTo;
    private Boolean videoEmbedding;
    private String localUrl;
    /**
     * A boxed Integer, as is ord, so null survives parceling through writeValue and readValue
     * instead of collapsing to 0.
     */
    private Integer searchBoost;
    private String lastUpdate;

    /**
     * Nested parcelable objects, either of which may be null.
     */
    private ProductPlayerData playerData;
    private RelatedProducts relatedProducts;

    private Integer ord;
    private String streamName;

    public ProductData() {

    }

    /**
     * Starts from an existing ProductInfo, whose inherited fields are taken over by the parent
     * constructor; every field declared here starts as null.
     */
    public ProductData(ProductInfo src) {
        super(src);
    }

    /**
     * Rebuilds an instance in the exact order writeToParcel wrote it. super(in) consumes the
     * parent's part first, then each field here is read by position, so one read out of order
     * shifts every later value.
     */
    protected ProductData(Parcel in) {
        super(in);
        // createTypedArray returns null when a null array was written, so an empty array and a
        // missing one stay distinct after the round trip.
        this.channels = in.createTypedArray(EnumeratedString.CREATOR);
        this.synopsis = in.readString();
        this.creditsDuration = in.readString();
        this.themes = in.createTypedArray(EnumeratedString.CREATOR);
        this.directors = in.createTypedArray(EnumeratedString.CREATOR);
        this.actors = in.createTypedArray(EnumeratedString.CREATOR);
        this.awards = in.createStringArrayList();
        this.imdbCode = in.readString();
        this.micrositeUrl = in.readString();
        // The Boolean class loader is passed to readValue; the cast holds only because
        // writeToParcel wrote a Boolean or null at this position.
        this.manualPublication = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.publicationFrom = in.readString();
        this.publicationTo = in.readString();
        this.videoEmbedding = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.localUrl = in.readString();
        this.searchBoost = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastUpdate = in.readString();

        // Each nested Parcelable is read with its own class's loader, and a null written by
        // writeParcelable comes back as null.
        this.playerData = in.readParcelable(ProductPlayerData.class.getClassLoader());
        this.relatedProducts = in.readParcelable(RelatedProducts.class.getClassLoader());

        this.ord = (Integer) in.readValue(Integer.class.getClassLoader());
        this.streamName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must go first because the Parcel constructor calls super(in) before
        // it reads anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.channels, 0);
        dest.writeString(this.synopsis);
        dest.writeString(this.creditsDuration);
        dest.writeTypedArray(this.themes, 0);
        dest.writeTypedArray(this.directors, 0);
        dest.writeTypedArray(this.actors, 0);
        // Read back with createStringArrayList, which produces an ArrayList whatever List type was
        // set.
        dest.writeStringList(this.awards);
        dest.writeString(this.imdbCode);
        dest.writeString(this.micrositeUrl);
        dest.writeValue(this.manualPublication);
        dest.writeString(this.publicationFrom);
        dest.writeString(this.publicationTo);
        dest.writeValue(this.videoEmbedding);
        dest.writeString(this.localUrl);
        dest.writeValue(this.searchBoost);
        dest.writeString(this.lastUpdate);

        // playerData comes before relatedProducts, matching the order of the two readParcelable
        // calls.
        dest.writeParcelable(this.playerData, 0);
        dest.writeParcelable(this.relatedProducts, 0);

        dest.writeValue(this.ord);
        dest.writeString(this.streamName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductData)) return false;
        if (!super.equals(o)) return false;

        ProductData that = (ProductData) o;

        // Arrays.equals compares element by element using each element's equals, so two distinct
        // arrays with equal contents match, and a null array matches only another null.
        if (!Arrays.equals(channels, that.channels)) return false;
        // Each nullable field follows the same pattern: if ours is null the other's must be null
        // too, otherwise the field's own equals decides, so null and an empty string differ.
        if (synopsis != null ? !synopsis.equals(that.synopsis) : that.synopsis != null)
            return false;
        if (creditsDuration != null ? !creditsDuration.equals(that.creditsDuration) : that.creditsDuration != null)
            return false;
        if (!Arrays.equals(themes, that.themes)) return false;
        if (!Arrays.equals(directors, that.directors)) return false;
        if (!Arrays.equals(actors, that.actors)) return false;
        // List.equals is order-sensitive, so awards ["A","B"] and ["B","A"] are not equal.
        if (awards != null ? !awards.equals(that.awards) : that.awards != null) return false;
        if (imdbCode != null ? !imdbCode.equals(that.imdbCode) : that.imdbCode != null)
            return false;
        if (micrositeUrl != null ? !micrositeUrl.equals(that.micrositeUrl) : that.micrositeUrl != null)
            return false;
        if (manualPublication != null ? !manualPublication.equals(that.manualPublication) : that.manualPublication != null)
            return false;
        if (publicationFrom != null ? !publicationFrom.equals(that.publicationFrom) : that.publicationFrom != null)
            return false;
        if (publicationTo != null ? !publicationTo.equals(that.publicationTo) : that.publicationTo != null)
            return false;
        if (videoEmbedding != null ? !videoEmbedding.equals(that.videoEmbedding) : that.videoEmbedding != null)
            return false;
        if (localUrl != null ? !localUrl.equals(that.localUrl) : that.localUrl != null)
            return false;
        if (searchBoost != null ? !searchBoost.equals(that.searchBoost) : that.searchBoost != null)
            return false;
        if (lastUpdate != null ? !lastUpdate.equals(that.lastUpdate) : that.lastUpdate != null)
            return false;

        // The nested objects are compared through ProductPlayerData and RelatedProducts equals.
        if (playerData != null ? !playerData.equals(that.playerData) : that.playerData != null)
            return false;
        if (relatedProducts != null ? !relatedProducts.equals(that.relatedProducts) : that.relatedProducts != null)
            return false;

        if (ord != null ? !ord.equals(that.ord) : that.ord != null) return false;
        return streamName != null ? streamName.equals(that.streamName) : that.streamName == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies the running value by 31 and adds one field's hash, 0 for null. For
        // example, a parent hash of 1 with null channels gives 31*1+0 = 31, and int overflow
        // simply wraps.
        result = 31 * result + (channels != null ? Arrays.hashCode(channels) : 0);
        result = 31 * result + (synopsis != null ? synopsis.hashCode() : 0);
        result = 31 * result + (creditsDuration != null ? creditsDuration.hashCode() : 0);
        result = 31 * result + (themes != null ? Arrays.hashCode(themes) : 0);
        result = 31 * result + (directors != null ? Arrays.hashCode(directors) : 0);
        result = 31 * result + (actors != null ? Arrays.hashCode(actors) : 0);
        result = 31 * result + (awards != null ? awards.hashCode() : 0);
        result = 31 * result + (imdbCode != null ? imdbCode.hashCode() : 0);
        result = 31 * result + (micrositeUrl != null ? micrositeUrl.hashCode() : 0);
        result = 31 * result + (manualPublication != null ? manualPublication.hashCode() : 0);
        result = 31 * result + (publicationFrom != null ? publicationFrom.hashCode() : 0);
        result = 31 * result + (publicationTo != null ? publicationTo.hashCode() : 0);
        result = 31 * result + (videoEmbedding != null ? videoEmbedding.hashCode() : 0);
        result = 31 * result + (localUrl != null ? localUrl.hashCode() : 0);
        result = 31 * result + (searchBoost != null ? searchBoost.hashCode() : 0);
        result = 31 * result + (lastUpdate != null ? lastUpdate.hashCode() : 0);
        result = 31 * result + (playerData != null ? playerData.hashCode() : 0);
        result = 31 * result + (relatedProducts != null ? relatedProducts.hashCode() : 0);
        result = 31 * result + (ord != null ? ord.hashCode() : 0);
        result = 31 * result + (streamName != null ? streamName.hashCode() : 0);
        return result;
    }

    /**
     * Getters return the stored references themselves, so changing a returned array or list
     * changes this object's state.
     */
    public EnumeratedString[] getActors() {
        return actors;
    }

    public List<String> getAwards() {
        return awards;
    }

    public EnumeratedString[] getChannels() {
        return channels;
    }

    public String getCreditsDuration() {
        return creditsDuration;
    }

    public EnumeratedString[] getDirectors() {
        return directors;
    }

    public String getImdbCode() {
        return imdbCode;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public Boolean getManualPublication() {
        return manualPublication;
    }

    public String getMicrositeUrl() {
        return micrositeUrl;
    }

    public Integer getOrd() {
        return ord;
    }

    public ProductPlayerData getPlayerData() {
        return playerData;
    }

    public String getPublicationFrom() {
        return publicationFrom;
    }

    public String getPublicationTo() {
        return publicationTo;
    }

    public RelatedProducts getRelatedProducts() {
        return relatedProducts;
    }

    public Integer getSearchBoost() {
        return searchBoost;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public EnumeratedString[] getThemes() {
        return themes;
    }

    public Boolean getVideoEmbedding() {
        return videoEmbedding;
    }

    /**
     * Setters keep the caller's array or list as is, so later changes by the caller show up here
     * and in equals and hashCode.
     */
    public void setActors(EnumeratedString[] actors) {
        this.actors = actors;
    }

    public void setAwards(List<String> awards) {
        this.awards = awards;
    }

    public void setChannels(EnumeratedString[] channels) {
        this.channels = channels;
    }

    public void setCreditsDuration(String creditsDuration) {
        this.creditsDuration = creditsDuration;
    }

    public void setDirectors(EnumeratedString[] directors) {
        this.directors = directors;
    }

    public void setImdbCode(String imdbCode) {
        this.imdbCode = imdbCode;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setManualPublication(Boolean manualPublication) {
        this.manualPublication = manualPublication;
    }

    public void setMicrositeUrl(String micrositeUrl) {
        this.micrositeUrl = micrositeUrl;
    }

    public void setOrd(Integer ord) {
        this.ord = ord;
    }

    public void setPlayerData(ProductPlayerData playerData) {
        this.playerData = playerData;
    }

    public void setPublicationFrom(String publicationFrom) {
        this.publicationFrom = publicationFrom;
    }

    public void setPublicationTo(String publicationTo) {
        this.publicationTo = publicationTo;
    }

    public void setRelatedProducts(RelatedProducts relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public void setSearchBoost(Integer searchBoost) {
        this.searchBoost = searchBoost;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setThemes(EnumeratedString[] themes) {
        this.themes = themes;
    }

    public void setVideoEmbedding(Boolean videoEmbedding) {
        this.videoEmbedding = videoEmbedding;
    }

    @Override
    public String toString() {
        return "ProductData{" +
                "channels=" + Arrays.toString(channels) +
                ", synopsis='" + synopsis + '\'' +
                ", creditsDuration='" + creditsDuration + '\'' +
                ", themes=" + Arrays.toString(themes) +
                ", directors=" + Arrays.toString(directors) +
                ", actors=" + Arrays.toString(actors) +
                ", awards=" + awards +
                ", imdbCode='" + imdbCode + '\'' +
                ", micrositeUrl='" + micrositeUrl + '\'' +
                ", manualPublication=" + manualPublication +
                ", publicationFrom='" + publicationFrom + '\'' +
                ", publicationTo='" + publicationTo + '\'' +
                ", videoEmbedding=" + videoEmbedding +
                ", localUrl='" + localUrl + '\'' +
                ", searchBoost=" + searchBoost +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", productPlayerData=" + playerData +
                ", relatedProducts=" + relatedProducts +
                ", ord=" + ord +
                "} " + super.toString();
    }

    /**
     * Parcel readers find this class through CREATOR; createFromParcel goes through the protected
     * constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<ProductData> CREATOR = new Creator<ProductData>() {
        @Override
        public ProductData createFromParcel(Parcel source) {
            return new ProductData(source);
        }

        @Override
        public ProductData[] newArray(int size) {
            return new ProductData[size];
        }
    };
}

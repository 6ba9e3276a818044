/*
 * Represents one programme of an EPG day and copies it through an Android Parcel field by field.
 * The Parcel constructor must read values in exactly the order writeToParcel writes them, because
 * a Parcel stores no field names and any mismatch shifts every later read. EpgDayData rebuilds its
 * programme list through CREATOR. equals and hashCode compare content fields but leave out id and
 * images.
 */
package cz.pelvalin.cra.core.models.epg;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data about a single epg program.
 */

public class EpgProgramData implements IEntity {

    /**
     * Used in equals and hashCode; like every String field here it may be null and travels through
     * the Parcel as a nullable string.
     */
    private String externalId;
    /**
     * Start and end are kept as raw text and never parsed here, so equality and hashing treat them
     * as plain strings.
     */
    private String start;
    private String end;
    private String footage;
    private String startNext;
    private String localTitle;
    private String originalTitle;
    private String localEpisodeTitle;
    private String originalEpisodeTitle;
    private String annotation;
    private String synopsis;
    /**
     * Boxed Boolean so that a missing value (null) stays apart from false; writeValue and
     * readValue keep that null across a Parcel.
     */
    private Boolean premiere;
    private Boolean hiddenSubtitles;
    private Boolean audioDescription;
    private String appropriate;
    private String audioModulation;
    private String videoFormat;
    /**
     * Primitive, so an unset year is 0 rather than null and is always written with writeInt.
     */
    private int year;
    private List<String> genres;
    private List<String> directors;
    private List<String> actors;
    private List<String> countries;
    /**
     * Carried through the Parcel but ignored by equals and hashCode.
     */
    private String id;
    /**
     * May be null; the Parcel form writes -1 as the entry count for null and 0 for an empty map,
     * so the reader can rebuild either one.
     */
    private Map<String, String> images;


    /**
     * Leaves every reference field null and year at 0 until setters fill them.
     */
    public EpgProgramData() {
    }

    /**
     * Constructor used by CREATOR.
     * @param in    Parcel containing data that has already been serialized.
     */
    protected EpgProgramData(Parcel in) {
        // Reads mirror the writes in writeToParcel one for one, so adding, removing or reordering
        // a field must be done on both sides.
        this.id = in.readString();
        this.externalId = in.readString();
        this.start = in.readString();
        this.end = in.readString();
        this.footage = in.readString();
        this.startNext = in.readString();
        this.localTitle = in.readString();
        this.originalTitle = in.readString();
        // The original episode title comes before the local one here, which is not the declaration
        // order but matches the write order at the same step.
        this.originalEpisodeTitle = in.readString();
        this.localEpisodeTitle = in.readString();
        this.annotation = in.readString();
        this.synopsis = in.readString();
        // readValue returns a Boolean or null depending on what writeValue recorded, so the cast
        // is safe only while the writer side uses writeValue on a Boolean.
        this.premiere = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hiddenSubtitles = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.audioDescription = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.appropriate = in.readString();
        this.audioModulation = in.readString();
        this.videoFormat = in.readString();
        this.year = in.readInt();
        // createStringArrayList returns null when the list was written as null, so each of these
        // four lists keeps its null or empty state.
        this.genres = in.createStringArrayList();
        this.directors = in.createStringArrayList();
        this.actors = in.createStringArrayList();
        this.countries = in.createStringArrayList();
        // A count of -1 restores a null map; any other count is how many key and value string
        // pairs follow.
        int imagesLength = in.readInt();
        this.images = imagesLength == -1 ? null : new HashMap<>(imagesLength);
        // With a count of -1 or 0 the loop body never runs, so the null map is never dereferenced.
        for (int i = 0; i < imagesLength; i++) {
            String key = in.readString();
            String value = in.readString();
            this.images.put(key, value);
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcel's marshaled representation
     * @return Bitmask indicating the set of special object types marshalled by this Parcelable object instance
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }


    /**
     * Flatten this object in to a Parcel.
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the wire format read back by the Parcel constructor; both must change
        // together.
        dest.writeString(this.id);
        dest.writeString(this.externalId);
        dest.writeString(this.start);
        dest.writeString(this.end);
        dest.writeString(this.footage);
        dest.writeString(this.startNext);
        dest.writeString(this.localTitle);
        dest.writeString(this.originalTitle);
        dest.writeString(this.originalEpisodeTitle);
        dest.writeString(this.localEpisodeTitle);
        dest.writeString(this.annotation);
        dest.writeString(this.synopsis);
        // writeValue stores a type tag ahead of the value, which lets a null Boolean be told apart
        // from true or false on the reading side.
        dest.writeValue(this.premiere);
        dest.writeValue(this.hiddenSubtitles);
        dest.writeValue(this.audioDescription);
        dest.writeString(this.appropriate);
        dest.writeString(this.audioModulation);
        dest.writeString(this.videoFormat);
        dest.writeInt(this.year);
        dest.writeStringList(this.genres);
        dest.writeStringList(this.directors);
        dest.writeStringList(this.actors);
        dest.writeStringList(this.countries);
        // Example: a map of two images writes 2, then key1, value1, key2, value2; a null map
        // writes only -1 and nothing else.
        dest.writeInt(this.images == null ? -1 : this.images.size());
        if (this.images != null) {
            // Entry order follows the map's own iteration, which is harmless because the reader
            // puts every pair into a fresh HashMap.
            for (Map.Entry<String, String> entry : this.images.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }


    // GETTERS AND SETTERS

    public List<String> getActors() {
        // Returns the stored list itself, not a copy, so changes by the caller show in this
        // object, its hash code and the next parcel write.
        return actors;
    }

    /**
     * The only getter for id; setId sits further down with the other setters.
     */
    public String getId() {
        return id;
    }

    /**
     * Stores the given list reference as is, including null, which the parcel format supports.
     */
    public void setActors(List<String> actors) {
        this.actors = actors;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getAppropriate() {
        return appropriate;
    }

    public void setAppropriate(String appropriate) {
        this.appropriate = appropriate;
    }

    public Boolean getAudioDescription() {
        return audioDescription;
    }

    public void setAudioDescription(Boolean audioDescription) {
        this.audioDescription = audioDescription;
    }

    public String getAudioModulation() {
        return audioModulation;
    }

    public void setAudioModulation(String audioModulation) {
        this.audioModulation = audioModulation;
    }

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public List<String> getDirectors() {
        return directors;
    }

    public void setDirectors(List<String> directors) {
        this.directors = directors;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getFootage() {
        return footage;
    }

    public void setFootage(String footage) {
        this.footage = footage;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public Boolean getHiddenSubtitles() {
        return hiddenSubtitles;
    }

    public void setHiddenSubtitles(Boolean hiddenSubtitles) {
        this.hiddenSubtitles = hiddenSubtitles;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    public String getLocalEpisodeTitle() {
        return localEpisodeTitle;
    }

    public void setLocalEpisodeTitle(String localEpisodeTitle) {
        this.localEpisodeTitle = localEpisodeTitle;
    }

    public String getLocalTitle() {
        return localTitle;
    }

    public void setLocalTitle(String localTitle) {
        this.localTitle = localTitle;
    }

    public String getOriginalEpisodeTitle() {
        return originalEpisodeTitle;
    }

    public void setOriginalEpisodeTitle(String originalEpisodeTitle) {
        this.originalEpisodeTitle = originalEpisodeTitle;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public Boolean getPremiere() {
        return premiere;
    }

    public void setPremiere(Boolean premiere) {
        this.premiere = premiere;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStartNext() {
        return startNext;
    }

    public void setStartNext(String startNext) {
        this.startNext = startNext;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    /**
     * Returns 0 when the year was never set, and 0 also comes back from a Parcel in that case.
     */
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }


    // OVERRIDDEN EQUALS AND HASHCODE

    @Override
    public boolean equals(Object o) {
        // Same instance is equal at once, skipping the field comparisons.
        if (this == o) return true;
        // instanceof lets an instance of a subclass match, and returns false for null without a
        // separate check.
        if (o instanceof EpgProgramData) {
            EpgProgramData pd = (EpgProgramData) o;
            // year is checked first as a cheap primitive test, then every other content field
            // null-safely, where null equals only null. id and images are not compared, so two
            // programmes differing only there count as equal.
            return this.year == pd.year
                && (this.externalId != null ? this.externalId.equals(pd.externalId) : pd.externalId == null)
                && (this.start != null ? this.start.equals(pd.start) : pd.start == null)
                && (this.end != null ? this.end.equals(pd.end) : pd.end == null)
                && (this.footage != null ? this.footage.equals(pd.footage) : pd.footage == null)
                && (this.startNext != null ? this.startNext.equals(pd.startNext) : pd.startNext == null)
                && (this.localTitle != null ? this.localTitle.equals(pd.localTitle) : pd.localTitle == null)
                && (this.originalTitle != null ? this.originalTitle.equals(pd.originalTitle) : pd.originalTitle == null)
                && (this.originalEpisodeTitle != null ? this.originalEpisodeTitle.equals(pd.originalEpisodeTitle) : pd.originalEpisodeTitle == null)
                && (this.localEpisodeTitle != null ? this.localEpisodeTitle.equals(pd.localEpisodeTitle) : pd.localEpisodeTitle == null)
                && (this.annotation != null ? this.annotation.equals(pd.annotation) : pd.annotation == null)
                && (this.synopsis != null ? this.synopsis.equals(pd.synopsis) : pd.synopsis == null)
                && (this.premiere != null ? this.premiere.equals(pd.premiere) : pd.premiere == null)
                && (this.hiddenSubtitles != null ? this.hiddenSubtitles.equals(pd.hiddenSubtitles) : pd.hiddenSubtitles == null)
                && (this.audioDescription != null ? this.audioDescription.equals(pd.audioDescription) : pd.audioDescription == null)
                && (this.appropriate != null ? this.appropriate.equals(pd.appropriate) : pd.appropriate == null)
                && (this.audioModulation != null ? this.audioModulation.equals(pd.audioModulation) : pd.audioModulation == null)
                && (this.videoFormat != null ? this.videoFormat.equals(pd.videoFormat) : pd.videoFormat == null)
                && (this.genres != null ? this.genres.equals(pd.genres) : pd.genres == null)
                && (this.directors != null ? this.directors.equals(pd.directors) : pd.directors == null)
                && (this.actors != null ? this.actors.equals(pd.actors) : pd.actors == null)
                && (this.countries != null ? this.countries.equals(pd.countries) : pd.countries == null);
        }
        // Reached for null or for any object that is not an EpgProgramData.
        return false;
    }

    /**
     * Combines the same fields that equals compares, in a chain multiplied by 31, so objects that
     * are equal always produce the same hash.
     */
    @Override
    public int hashCode() {
        // Each null field contributes 0; with every field null and year 0 the whole result stays
        // 0.
        int result = this.externalId != null ? this.externalId.hashCode() : 0;
        result = 31 * result + (this.start != null ? this.start.hashCode() : 0);
        result = 31 * result + (this.end != null ? this.end.hashCode() : 0);
        result = 31 * result + (this.footage != null ? this.footage.hashCode() : 0);
        result = 31 * result + (this.startNext != null ? this.startNext.hashCode() : 0);
        result = 31 * result + (this.localTitle != null ? this.localTitle.hashCode() : 0);
        result = 31 * result + (this.originalTitle != null ? this.originalTitle.hashCode() : 0);
        result = 31 * result + (this.originalEpisodeTitle != null ? this.originalEpisodeTitle.hashCode() : 0);
        result = 31 * result + (this.localEpisodeTitle != null ? this.localEpisodeTitle.hashCode() : 0);
        result = 31 * result + (this.annotation != null ? this.annotation.hashCode() : 0);
        result = 31 * result + (this.synopsis != null ? this.synopsis.hashCode() : 0);
        result = 31 * result + (this.premiere != null ? this.premiere.hashCode() : 0);
        result = 31 * result + (this.hiddenSubtitles != null ? this.hiddenSubtitles.hashCode() : 0);
        result = 31 * result + (this.audioDescription != null ? this.audioDescription.hashCode() : 0);
        result = 31 * result + (this.appropriate != null ? this.appropriate.hashCode() : 0);
        result = 31 * result + (this.audioModulation != null ? this.audioModulation.hashCode() : 0);
        result = 31 * result + (this.videoFormat != null ? this.videoFormat.hashCode() : 0);
        // The year is added as is, so for example year 2000 adds 2000 at this step before the
        // later fields multiply it by 31 again.
        result = 31 * result + this.year;
        // Int arithmetic wraps on overflow, which is expected here; for example a lone externalId
        // "a" contributes 97 times 31 to the power 21, reduced modulo 2 to the power 32.
        result = 31 * result + (this.genres != null ? this.genres.hashCode() : 0);
        result = 31 * result + (this.directors != null ? this.directors.hashCode() : 0);
        result = 31 * result + (this.actors != null ? this.actors.hashCode() : 0);
        result = 31 * result + (this.countries != null ? this.countries.hashCode() : 0);
        return result;
    }


    // CREATOR METHODS

    public static final Parcelable.Creator<EpgProgramData> CREATOR = new Parcelable.Creator<EpgProgramData>() {

        // Delegates to the protected Parcel constructor, which must consume exactly the values
        // writeToParcel produced.
        public EpgProgramData createFromParcel(Parcel in) {
            return new EpgProgramData(in);
        }

        // Returns an array of the given size with every slot null, for the Parcel machinery to
        // fill.
        public EpgProgramData[] newArray(int size) {
            return new EpgProgramData[size];
        }
    };

}

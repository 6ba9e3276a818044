package cz.pelvalin.cra.core.models.epg;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data about a single epg channel.
 */

public class EpgChannelData implements IEntity {

    private String externalId;
    private String name;
    private List<EpgDayData> days;
    private String id;
    private Map<String, String> images;


    public EpgChannelData() {
    }

    /**
     * Constructor used by CREATOR.
     * @param in     Parcel containing data that has already been serialized.
     */
    protected EpgChannelData(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; reordering either side
        // shifts every later value.
        this.externalId = in.readString();
        this.name = in.readString();
        this.days = in.createTypedArrayList(EpgDayData.CREATOR);
        this.id = in.readString();
        // A length of -1 marks a null map and 0 an empty one, so null and empty images survive the
        // round trip as different values.
        int imagesLength = in.readInt();
        // The map is sized to the entry count read, so it holds all pairs without resizing.
        this.images = imagesLength == -1 ? null : new HashMap<>(imagesLength);
        // Each entry is a key string followed by its value string; a repeated key keeps the later
        // value.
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
        // No file descriptors are written, so there are no special objects to report.
        return 0;
    }


    /**
     * Flatten this object in to a Parcel.
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the parcel layout the Parcel constructor reads back; keep both
        // in step.
        dest.writeString(this.externalId);
        dest.writeString(this.name);
        dest.writeTypedList(this.days);
        dest.writeString(this.id);
        // Writes -1 for a null map so the reader can restore null rather than an empty map.
        dest.writeInt(this.images == null ? -1 : this.images.size());
        if (this.images != null) {
            // Entries go out in the map's iteration order; the reader does not depend on that
            // order.
            for (Map.Entry<String, String> entry : this.images.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }



    // GETTERS AND SETTERS

    public List<EpgDayData> getDays() {
        return days;
    }

    public void setDays(List<EpgDayData> days) {
        this.days = days;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getId() {
        return id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // OVERRIDDEN EQUALS AND HASHCODE

    @Override
    public boolean equals(Object o) {
        // Equality covers only externalId, name and days; id and images are ignored, so channels
        // differing only there compare equal.
        if (this == o) return true;
        if (o instanceof EpgChannelData) {
            EpgChannelData pd = (EpgChannelData) o;
            return (this.externalId != null ? this.externalId.equals(pd.externalId) : pd.externalId == null)
                && (this.name != null ? this.name.equals(pd.name) : pd.name == null)
                && (this.days != null ? this.days.equals(pd.days) : pd.days == null);

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 0 for null, so equal objects always hash
        // alike.
        int result = this.externalId != null ? this.externalId.hashCode() : 0;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.days != null ? this.days.hashCode() : 0);
        return result;
    }


    // CREATOR METHODS

    public static final Parcelable.Creator<EpgChannelData> CREATOR = new Parcelable.Creator<EpgChannelData>() {

        public EpgChannelData createFromParcel(Parcel in) {
            return new EpgChannelData(in);
        }

        public EpgChannelData[] newArray(int size) {
            return new EpgChannelData[size];
        }
    };

}

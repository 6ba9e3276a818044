package cz.pelvalin.cra.core.models.epg;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.ArrayList;

/**
 * Data about a single epg day.
 */

public class EpgDayData implements IEntity {

    private String day;
    private ArrayList<EpgProgramData> programs;

    public EpgDayData() {
    }

    /**
     * Constructor used by CREATOR.
     * @param in     Parcel containing data that has already been serialized.
     */
    protected EpgDayData(Parcel in) {
        // Reads in the same order writeToParcel writes: day, then the typed program list.
        this.day = in.readString();
        // A null list written by writeTypedList is read back as null, not as an empty list.
        this.programs = in.createTypedArrayList(EpgProgramData.CREATOR);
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
        // This order defines the parcel layout; the Parcel constructor must read the same
        // sequence.
        dest.writeString(this.day);
        dest.writeTypedList(this.programs);
    }



    // GETTERS AND SETTERS

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ArrayList<EpgProgramData> getPrograms() {
        return programs;
    }

    public void setPrograms(ArrayList<EpgProgramData> programs) {
        this.programs = programs;
    }

    // OVERRIDDEN EQUALS AND HASHCODE

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpgDayData))
            return false;
        EpgDayData pd = (EpgDayData) o;
        // Compares day and the program lists; list equality is element by element and
        // order-sensitive.
        return (this.day != null ? this.day.equals(pd.day) : pd.day == null)
            && (this.programs != null ? this.programs.equals(pd.programs) : pd.programs == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, with 0 for null, keeping the equals and hashCode
        // contract.
        int result = this.day != null ? this.day.hashCode() : 0;
        result = 31 * result + (this.programs != null ? this.programs.hashCode() : 0);
        return result;
    }


    // CREATOR METHODS

    public static final Parcelable.Creator<EpgDayData> CREATOR = new Parcelable.Creator<EpgDayData>() {

        public EpgDayData createFromParcel(Parcel in) {
            return new EpgDayData(in);
        }

        public EpgDayData[] newArray(int size) {
            return new EpgDayData[size];
        }
    };

}

/*
 * Holds platform feature switches: whether subprofiles and parental control are enabled, plus
 * timeshift feature data. It is carried inside InitData and can be passed through a Parcel.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlatformFeatures implements IEntity {

    public static final Creator<PlatformFeatures> CREATOR = new Creator<PlatformFeatures>() {
        @Override
        public PlatformFeatures createFromParcel(Parcel in) {
            return new PlatformFeatures(in);
        }

        @Override
        public PlatformFeatures[] newArray(int size) {
            return new PlatformFeatures[size];
        }
    };

    private boolean subprofilesEnabled;
    private boolean parentalControlEnabled;
    private TimeshiftFeatureData timeshiftFeature;

    /**
     * Leaves both flags false and the timeshift data null; no setters are declared here.
     */
    public PlatformFeatures() {

    }

    protected PlatformFeatures(Parcel in) {
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true; the order must match writeToParcel.
        subprofilesEnabled = in.readByte() != 0;
        parentalControlEnabled = in.readByte() != 0;
        timeshiftFeature = in.readParcelable(TimeshiftFeatureData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TimeshiftFeatureData getTimeshiftFeature() {
        return timeshiftFeature;
    }

    public boolean isParentalControlEnabled() {
        return parentalControlEnabled;
    }

    public boolean isSubprofilesEnabled() {
        return subprofilesEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (subprofilesEnabled ? 1 : 0));
        dest.writeByte((byte) (parentalControlEnabled ? 1 : 0));
        dest.writeParcelable(timeshiftFeature, flags);
    }
}

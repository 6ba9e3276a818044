/*
 * Carries the timeshift setting, which is whether it is on and the largest offset in seconds. It
 * is written to and rebuilt from a Parcel, with the fields in a fixed order.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeshiftFeatureData implements IEntity {

    private boolean timeshiftEnabled;
    private int     maxOffsetSeconds;

    public TimeshiftFeatureData(){}

    /**
     * The flag comes back from a byte, and any non-zero value means enabled, so a written 1 reads
     * as true and 0 as false.
     */
    protected TimeshiftFeatureData(Parcel in) {
        timeshiftEnabled = in.readByte() != 0;
        maxOffsetSeconds = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, the exact inverse of the reading constructor.
        dest.writeByte((byte) (timeshiftEnabled ? 1 : 0));
        dest.writeInt(maxOffsetSeconds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMaxOffsetSeconds() {
        return maxOffsetSeconds;
    }

    public boolean isTimeshiftEnabled() {
        return timeshiftEnabled;
    }

    public void setMaxOffsetSeconds(int maxOffsetSeconds) {
        this.maxOffsetSeconds = maxOffsetSeconds;
    }

    public void setTimeshiftEnabled(boolean timeshiftEnabled) {
        this.timeshiftEnabled = timeshiftEnabled;
    }

    public static final Parcelable.Creator<TimeshiftFeatureData> CREATOR = new Parcelable.Creator<TimeshiftFeatureData>() {
        @Override
        public TimeshiftFeatureData createFromParcel(Parcel in) {
            return new TimeshiftFeatureData(in);
        }

        @Override
        public TimeshiftFeatureData[] newArray(int size) {
            return new TimeshiftFeatureData[size];
        }
    };

}

/*
 * Carries a time value and a text label, both kept as raw strings with no parsing, and parcels
 * them as two strings. The reading constructor takes time first and text second, the order
 * writeToParcel writes them. Swapping either order would not fail; it would silently exchange the
 * two values.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

public class VideoTimeFlagData implements IEntity {
    private String time;
    private String text;

    public VideoTimeFlagData() { }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.text);
    }

    protected VideoTimeFlagData(Parcel in) {
        this.time = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<VideoTimeFlagData> CREATOR = new Parcelable.Creator<VideoTimeFlagData>() {
        @Override
        public VideoTimeFlagData createFromParcel(Parcel source) {
            return new VideoTimeFlagData(source);
        }

        @Override
        public VideoTimeFlagData[] newArray(int size) {
            return new VideoTimeFlagData[size];
        }
    };
}

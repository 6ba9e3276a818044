/*
 * Holds one playable stream's addresses, protocol, DRM data, profile names and language, and
 * carries it between Android components as a Parcel. writeToParcel and the Parcel constructor work
 * as a pair. The constructor must read fields in exactly the write order: type, drm, drmInfo,
 * lang, url, timeshiftUrl, profiles. That order differs from the declaration order, so any new
 * field has to go at the same position in both methods.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.IEntity;

public class StreamInfo implements IEntity{
    private String url;
    private String drm;
    private String timeshiftUrl;
    private StreamingProtocol type;
    private DrmInfo drmInfo;
    private String[] profiles;
    private EnumeratedString lang;

    public StreamInfo(){}


    public String getDrm() {
        return drm;
    }

    public DrmInfo getDrmInfo() {
        return drmInfo;
    }

    public EnumeratedString getLang() {
        return lang;
    }

    public String[] getProfiles() {
        return profiles;
    }

    public String getTimeshiftUrl() {
        return timeshiftUrl;
    }

    public StreamingProtocol getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setDrmInfo(DrmInfo drmInfo) {
        this.drmInfo = drmInfo;
    }

    public void setLang(EnumeratedString lang) {
        this.lang = lang;
    }

    public void setProfiles(String[] profiles) {
        this.profiles = profiles;
    }

    public void setTimeshiftUrl(String timeshiftUrl) {
        this.timeshiftUrl = timeshiftUrl;
    }

    public void setType(StreamingProtocol type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written as its ordinal, with -1 for null; HLS, for example, is written as 1,
        // so reordering StreamingProtocol constants would change what a stored 1 decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.drm);
        dest.writeParcelable(this.drmInfo, flags);
        dest.writeParcelable(this.lang, flags);
        dest.writeString(this.url);
        dest.writeString(this.timeshiftUrl);
        dest.writeStringArray(this.profiles);
    }

    protected StreamInfo(Parcel in) {
        int tmpType = in.readInt();
        // Any value other than -1 indexes values() directly, so an int outside 0..3 throws
        // ArrayIndexOutOfBoundsException instead of yielding null.
        this.type = tmpType == -1 ? null : StreamingProtocol.values()[tmpType];
        this.drm = in.readString();
        this.drmInfo = in.readParcelable(DrmInfo.class.getClassLoader());
        this.lang = in.readParcelable(EnumeratedString.class.getClassLoader());
        this.url = in.readString();
        this.timeshiftUrl = in.readString();
        // createStringArray returns null when writeStringArray was given null, so a missing
        // profiles array stays null after the round trip.
        this.profiles = in.createStringArray();
    }

    public static final Parcelable.Creator<StreamInfo> CREATOR = new Parcelable.Creator<StreamInfo>() {
        @Override
        public StreamInfo createFromParcel(Parcel source) {
            return new StreamInfo(source);
        }

        @Override
        public StreamInfo[] newArray(int size) {
            return new StreamInfo[size];
        }
    };
}

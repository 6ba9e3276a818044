/*
 * Describes how a stream is protected: a protection type plus a list of modular DRM entries. It is
 * parceled as an int followed by a typed list, and the Parcel constructor reads them back in that
 * same order.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrmInfo implements Parcelable {

    public static final Creator<DrmInfo> CREATOR = new Creator<DrmInfo>() {

        @Override
        public DrmInfo createFromParcel(Parcel in) {
            return new DrmInfo(in);
        }

        @Override
        public DrmInfo[] newArray(int size) {
            return new DrmInfo[size];
        }
    };
    /**
     * Reprezentuje hodnotu pro klic "drmType".
     */
    private DrmProtectionType drmType;
    /**
     * Reprezentuje hodnotu pro klic "modularDrmInfos".
     */
    private List<DrmModularInfo> modularDrmInfos;

    public DrmInfo() {
    }

    protected DrmInfo(Parcel in) {
        // The type travels as its enum ordinal, with -1 standing for null, so 2 maps back to
        // MODULAR; reordering the DrmProtectionType constants would change what a parcel written
        // before the reorder decodes to.
        int tmpDrmType = in.readInt();
        drmType = tmpDrmType == -1 ? null : DrmProtectionType.values()[tmpDrmType];
        // A null list written by writeTypedList comes back as null rather than as an empty list.
        modularDrmInfos = in.createTypedArrayList(DrmModularInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DrmProtectionType getDrmType() {
        return drmType;
    }

    public List<DrmModularInfo> getModularDrmInfos() {
        return modularDrmInfos;
    }

    public void setDrmType(DrmProtectionType drmType) {
        this.drmType = drmType;
    }

    public void setModularDrmInfos(List<DrmModularInfo> modularDrmInfos) {
        this.modularDrmInfos = modularDrmInfos;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(drmType == null ? -1 : drmType.ordinal());
        dest.writeTypedList(modularDrmInfos);
    }
}

/*
 * Carries a play-next result, an array of ProductInfo items plus a PlayNextType saying which kind
 * of result it is, and moves both through Android Parcels. writeToParcel and the Parcel
 * constructor must keep the same order, array first and type second, because a Parcel is read back
 * by position.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayNextData implements Parcelable {
    private PlayNextType resultType;
    private ProductInfo[] result;

    public PlayNextData() {

    }

    protected PlayNextData(Parcel in) {
        this.result = in.createTypedArray(ProductInfo.CREATOR);
        int tmpPlayNextType = in.readInt();
        // -1 stands for a null type, and any other value is an index into PlayNextType.values(),
        // so reordering the enum constants changes how stored parcels decode.
        this.resultType = tmpPlayNextType == -1 ? null : PlayNextType.values()[tmpPlayNextType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.result, 0);
        dest.writeInt(this.resultType == null ? -1 : this.resultType.ordinal());
    }

    public ProductInfo[] getResult() {
        return result;
    }

    public PlayNextType getResultType() {
        return resultType;
    }

    public void setResult(ProductInfo[] result) {
        this.result = result;
    }

    public void setResultType(PlayNextType resultType) {
        this.resultType = resultType;
    }

    public static final Creator<PlayNextData> CREATOR = new Creator<PlayNextData>() {
        @Override
        public PlayNextData createFromParcel(Parcel source) {
            return new PlayNextData(source);
        }

        @Override
        public PlayNextData[] newArray(int size) {
            return new PlayNextData[size];
        }
    };
}

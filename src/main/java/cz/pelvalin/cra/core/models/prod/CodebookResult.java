/*
 * Wraps an array of EnumeratedString values, forming one codebook list, and parcels it as a typed
 * array. Equality and hashing are based on the array's contents, so two results that hold equal
 * elements in the same order match.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.IEntity;

import java.util.Arrays;

public class CodebookResult implements IEntity {

    private EnumeratedString[] result;

    public CodebookResult() {

    }

    protected CodebookResult(Parcel in) {
        // writeTypedArray leaves out per-element class names, so reading needs
        // EnumeratedString.CREATOR; a null array is written with length -1 and comes back as null.
        this.result = in.createTypedArray(EnumeratedString.CREATOR);
    }

    public EnumeratedString[] getResult() {
        return result;
    }

    public void setResult(EnumeratedString[] result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.result, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CodebookResult)) return false;

        CodebookResult that = (CodebookResult) o;

        // Arrays.equals treats two null arrays as equal and compares elements pairwise in order,
        // so the same values in a different order do not match.
        return Arrays.equals(result, that.result);
    }

    @Override
    public int hashCode() {
        // A null array hashes to 0, and arrays with equal contents hash alike, which keeps
        // hashCode consistent with equals.
        return result != null ? Arrays.hashCode(result) : 0;
    }

    public static final Parcelable.Creator<CodebookResult> CREATOR = new Parcelable.Creator<CodebookResult>() {
        @Override
        public CodebookResult createFromParcel(Parcel source) {
            return new CodebookResult(source);
        }

        @Override
        public CodebookResult[] newArray(int size) {
            return new CodebookResult[size];
        }
    };
}

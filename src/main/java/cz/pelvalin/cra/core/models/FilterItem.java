/*
 * Wraps an EnumeratedString as one selectable filter option and adds a description, a checked flag
 * and a marker for the catch-all "all" option. buildArray turns an array of enumerated strings
 * into options led by a checked "all" entry. Items travel through a Parcel in their own field
 * order. Equality compares every field, including the checked state.
 */
package cz.pelvalin.cra.core.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.R;

public class FilterItem implements IEntity {

    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };

    private boolean mAll;
    private boolean mChecked;
    private EnumeratedString mEnumeratedString;
    private String mDescription;

    /**
     * Reads title before key, the reverse of EnumeratedString's own parcel order; it must match
     * writeToParcel below. mChecked is restored after mAll.
     */
    protected FilterItem(Parcel in) {
        mEnumeratedString = new EnumeratedString();
        mEnumeratedString.setTitle(in.readString());
        mEnumeratedString.setKey(in.readString());
        mDescription = in.readString();
        mAll = in.readByte() != 0;
        mChecked = in.readByte() != 0;
    }

    public FilterItem(EnumeratedString enumeratedString) {
        this.mEnumeratedString = enumeratedString;
    }

    /**
     * Uses the same string as both key and title.
     */
    public FilterItem(String value) {
        mEnumeratedString = new EnumeratedString();
        mEnumeratedString.setTitle(value);
        mEnumeratedString.setKey(value);
    }

    public FilterItem(String key, String title) {
        mEnumeratedString = new EnumeratedString();
        mEnumeratedString.setTitle(title);
        mEnumeratedString.setKey(key);
    }

    public static FilterItem[] buildArray(Context context, EnumeratedString[] array) {

        // The array is one slot longer than the input, so "all" sits at index 0 and input element
        // i lands at i + 1; an input of 3 gives 4 items, and an empty input gives only "all". The
        // input elements are wrapped as they are, not copied.
        FilterItem[] newArray = new FilterItem[array.length + 1];
        // setIsAll(true) also marks this entry checked; its key is the literal "all", and its
        // title comes from the string resources of the given context.
        newArray[0] = new FilterItem("all", context.getString(R.string.filter_all)).setIsAll(true);

        for (int i = 0; i < array.length; i++) {
            newArray[i + 1] = new FilterItem(array[i]);
        }

        return newArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        boolean result;

        if (this == o) {
            result = true;
        } else if (!(o instanceof FilterItem)) {
            result = false;
        } else {

            FilterItem that = (FilterItem) o;

            // Unlike EnumeratedString, equality also depends on the all and checked flags and on
            // the description, so setIsChecked changes both equality and the hash; the title is
            // still ignored because the wrapped string compares by key only.
            if (mAll != that.mAll || mChecked != that.mChecked) {
                result = false;
            } else if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null) {
                result = false;
            } else {
                result = !(mEnumeratedString != null ? !mEnumeratedString.equals(that.mEnumeratedString) : that.mEnumeratedString != null);
            }
        }

        return result;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getKey() {
        return mEnumeratedString.getKey();
    }

    public String getTitle() {
        return mEnumeratedString.getTitle();
    }

    @Override
    public int hashCode() {
        int result = mDescription != null ? mDescription.hashCode() : 0;
        result = 31 * result + (mEnumeratedString != null ? mEnumeratedString.hashCode() : 0);
        result = 31 * result + (mAll ? 1 : 0);
        result = 31 * result + (mChecked ? 1 : 0);
        return result;
    }

    public boolean isAll() {
        return mAll;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public FilterItem setDescription(String description) {
        this.mDescription = description;
        return this;
    }

    /**
     * Checked is set to the same value as the all marker, so setIsAll(false) also unchecks the
     * item.
     */
    public FilterItem setIsAll(boolean isAll) {
        this.mAll = isAll;
        this.mChecked = isAll;
        return this;
    }

    public FilterItem setIsChecked(boolean checked) {
        this.mChecked = checked;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEnumeratedString.getTitle());
        dest.writeString(mEnumeratedString.getKey());
        dest.writeString(mDescription);
        dest.writeByte((byte) (mAll ? 1 : 0));
        dest.writeByte((byte) (mChecked ? 1 : 0));
    }
}

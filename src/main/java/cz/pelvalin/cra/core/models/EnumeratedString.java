/*
 * Pairs a key with a display title and can be passed through a Parcel, key first and then title.
 * Identity rests on the key alone: equals and hashCode ignore the title, so two instances with the
 * same key and different titles are equal and hash alike.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EnumeratedString implements Parcelable {

    public static final Creator<EnumeratedString> CREATOR =
            new Creator<EnumeratedString>() {
                @Override
                public EnumeratedString createFromParcel(Parcel in) {
                    return new EnumeratedString(in);
                }

                @Override
                public EnumeratedString[] newArray(int size) {
                    return new EnumeratedString[size];
                }
            };

    private String key;
    private String title;

    /**
     * Leaves key and title null until they are set.
     */
    public EnumeratedString() {
    }

    protected EnumeratedString(Parcel in) {
        key = in.readString();
        title = in.readString();
    }

    public EnumeratedString(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        boolean result;

        if (this == o) {
            result = true;
        } else if (!(o instanceof EnumeratedString)) {
            result = false;
        } else {
            EnumeratedString that = (EnumeratedString) o;

            // Two null keys count as equal, and a null key never equals a non-null one; for
            // example ("a","A") equals ("a","B") but not (null,"A").
            result = !(key != null ? !key.equals(that.key) : that.key != null);
        }

        return result;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Hashes only the key, with 0 for a null key, to stay consistent with equals.
        return key != null ? key.hashCode() : 0;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "EnumeratedString{" +
                "key='" + key + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
    }
}

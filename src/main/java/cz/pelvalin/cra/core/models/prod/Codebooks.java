/*
 * The top of the codebook tree: four CodebookForSection objects, for years, channels, genres and
 * themes. Each of those holds per-section CodebookResult lists of EnumeratedString values. The
 * whole tree parcels recursively, with writeToParcel and the private Parcel constructor both
 * handling years, channels, genres and themes in that order. Changing the order on one side only
 * would hand each dimension another dimension's data.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

public class Codebooks implements Parcelable, IEntity {

   /**
    * Each field is one lookup dimension; within it, the CodebookForSection picks the list for a
    * given section.
    */
   private CodebookForSection years;
   private CodebookForSection channels;
   private CodebookForSection genres;
   private CodebookForSection themes;

    public Codebooks() {
    }

    /**
     * Only CREATOR can call this; each field is read with CodebookForSection's class loader so the
     * nested CREATOR is found, and a field written as null reads back as null.
     */
    private Codebooks(Parcel in) {
        this.years = in.readParcelable(CodebookForSection.class.getClassLoader());
        this.channels = in.readParcelable(CodebookForSection.class.getClassLoader());
        this.genres = in.readParcelable(CodebookForSection.class.getClassLoader());
        this.themes = in.readParcelable(CodebookForSection.class.getClassLoader());
    }

    public CodebookForSection getChannels() {
        return channels;
    }

    public CodebookForSection getGenres() {
        return genres;
    }

    public CodebookForSection getThemes() {
        return themes;
    }

    public void setChannels(final CodebookForSection channels) {
        this.channels = channels;
    }

    public void setGenres(final CodebookForSection genres) {
        this.genres = genres;
    }

    public void setThemes(final CodebookForSection themes) {
        this.themes = themes;
    }

    public CodebookForSection getYears() {
        return years;
    }

    public void setYears(final CodebookForSection years) {
        this.years = years;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.years, 0);
        dest.writeParcelable(this.channels, 0);
        dest.writeParcelable(this.genres, 0);
        dest.writeParcelable(this.themes, 0);
    }

    public static final Parcelable.Creator<Codebooks> CREATOR = new Parcelable.Creator<Codebooks>() {
        @Override
        public Codebooks createFromParcel(final Parcel source) {
            return new Codebooks(source);
        }

        @Override
        public Codebooks[] newArray(final int size) {
            return new Codebooks[size];
        }
    };


}

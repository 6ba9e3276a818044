/*
 * Holds one CodebookResult per content section: MOVIES, SERIES, DOCUMENTS, KIDS, LIVE and HOME.
 * Codebooks keeps one such object for each lookup dimension. Each slot is parcelled as a nested
 * Parcelable in that fixed order, so writeToParcel and the constructor must list the slots
 * identically. Any slot may be null, which writeParcelable and readParcelable round-trip as null.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

public class CodebookForSection implements Parcelable, IEntity {

    /**
     * The field names are upper case to match the section names, and the getters and setters keep
     * that spelling.
     */
    private CodebookResult MOVIES;
    private CodebookResult SERIES;
    private CodebookResult DOCUMENTS;
    private CodebookResult KIDS;
    private CodebookResult LIVE;
    private CodebookResult HOME;

    public CodebookForSection() {
    }

    /**
     * Private, so a Parcel can be turned into an instance only through CREATOR; each read uses
     * CodebookResult's class loader to locate that class's CREATOR.
     */
    private CodebookForSection(Parcel in) {
        this.MOVIES = in.readParcelable(CodebookResult.class.getClassLoader());
        this.SERIES = in.readParcelable(CodebookResult.class.getClassLoader());
        this.DOCUMENTS = in.readParcelable(CodebookResult.class.getClassLoader());
        this.KIDS = in.readParcelable(CodebookResult.class.getClassLoader());
        this.LIVE = in.readParcelable(CodebookResult.class.getClassLoader());
        this.HOME = in.readParcelable(CodebookResult.class.getClassLoader());
    }

    public CodebookResult getDOCUMENTS() {
        return DOCUMENTS;
    }

    public CodebookResult getHOME() {
        return HOME;
    }

    public CodebookResult getKIDS() {
        return KIDS;
    }

    public CodebookResult getLIVE() {
        return LIVE;
    }

    public CodebookResult getMOVIES() {
        return MOVIES;
    }

    public CodebookResult getSERIES() {
        return SERIES;
    }

    public void setDOCUMENTS(final CodebookResult DOCUMENTS) {
        this.DOCUMENTS = DOCUMENTS;
    }

    public void setHOME(final CodebookResult HOME) {
        this.HOME = HOME;
    }

    public void setKIDS(final CodebookResult KIDS) {
        this.KIDS = KIDS;
    }

    public void setLIVE(final CodebookResult LIVE) {
        this.LIVE = LIVE;
    }

    public void setMOVIES(final CodebookResult MOVIES) {
        this.MOVIES = MOVIES;
    }

    public void setSERIES(final CodebookResult SERIES) {
        this.SERIES = SERIES;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The caller's flags are passed on to every nested write.
        dest.writeParcelable(this.MOVIES, flags);
        dest.writeParcelable(this.SERIES, flags);
        dest.writeParcelable(this.DOCUMENTS, flags);
        dest.writeParcelable(this.KIDS, flags);
        dest.writeParcelable(this.LIVE, flags);
        dest.writeParcelable(this.HOME, flags);
    }

    public static final Parcelable.Creator<CodebookForSection> CREATOR = new Parcelable.Creator<CodebookForSection>() {
        @Override
        public CodebookForSection createFromParcel(final Parcel source) {
            return new CodebookForSection(source);
        }

        @Override
        public CodebookForSection[] newArray(final int size) {
            return new CodebookForSection[size];
        }
    };
}

/*
 * Immutable description of a video made of a name, a content id, a URI and an integer type.
 * Equality and hashing cover all four fields.
 */
package cz.pelvalin.cra.core.models;

import java.util.Locale;

/**
 * Video sample holder
 */
public class VideoSample {

    private final String mName;
    private final String mContentId;
    private final String mUri;
    private final int mType;

    /**
     * Derives the content id from the name by lower-casing it with the US locale and removing all
     * whitespace, so "Big Buck Bunny" becomes "bigbuckbunny". A null name throws
     * NullPointerException here.
     */
    public VideoSample(String name, String uri, int type) {
        this(name, name.toLowerCase(Locale.US).replaceAll("\\s", ""), uri, type);
    }

    public VideoSample(String name, String contentId, String uri, int type) {
        this.mName = name;
        this.mContentId = contentId;
        this.mUri = uri;
        this.mType = type;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoSample)) return false;

        VideoSample that = (VideoSample) o;

        // Compares the type first, then the name, content id and URI. Each comparison is
        // null-safe, so two null fields count as equal. The last clause is a double negation that
        // means the URIs are equal.
        return mType == that.mType && (mName != null ? mName.equals(that.mName) : that.mName == null)
                && (mContentId != null ? mContentId.equals(that.mContentId)
                : that.mContentId == null) && !(mUri != null ? !mUri.equals(that.mUri)
                : that.mUri != null);

    }

    @Override
    public int hashCode() {
        // Folds the same four fields as equals with multiplier 31, counting null as 0, so equal
        // samples hash equally.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mContentId != null ? mContentId.hashCode() : 0);
        result = 31 * result + (mUri != null ? mUri.hashCode() : 0);
        result = 31 * result + mType;
        return result;
    }

    @Override
    public String toString() {
        return "VideoSample{" +
                "mName='" + mName + '\'' +
                ", mContentId='" + mContentId + '\'' +
                ", mUri='" + mUri + '\'' +
                ", mType=" + mType +
                '}';
    }
}

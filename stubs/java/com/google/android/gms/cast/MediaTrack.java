/* Stand-in for com.google.android.gms.cast.MediaTrack (play-services-cast, not served here): a text/audio/video
 * track of a MediaInfo. Only the members the project calls. */
package com.google.android.gms.cast;

public final class MediaTrack {

    public static final int TYPE_TEXT = 1;

    private final long id;
    private final int type;
    private String contentId;
    private String name;
    private String language;
    private int subtype;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public static class Builder {
        private final MediaTrack track;

        /**
         * Any track type is accepted here, unlike the library's Builder, which throws
         * IllegalArgumentException for an invalid type.
         */
        public Builder(long trackId, int trackType) {
            track = new MediaTrack(trackId, trackType);
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setLanguage(String language) {
            track.language = language;
            return this;
        }

        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}

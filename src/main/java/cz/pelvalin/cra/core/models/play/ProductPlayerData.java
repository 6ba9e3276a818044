/*
 * Holds the player settings returned for a product: start and end positions, time flags, ad
 * configuration and ad URLs, subtitle and stream information, languages and a timeshift length.
 * Most values pass through unchanged; getAdsCount derives a total from them, and the mid-roll URL
 * map is the one field that needs special handling in a parcel. writeToParcel and the Parcel
 * constructor must visit the fields in one identical order, because a Parcel has no keys and any
 * mismatch shifts every later read.
 */
package cz.pelvalin.cra.core.models.play;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.IEntity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProductPlayerData implements IEntity {

    /**
     * Rebuilds instances through the protected Parcel constructor when Android unparcels this
     * type.
     */
    public static final Creator<ProductPlayerData> CREATOR = new Creator<ProductPlayerData>() {

        @Override
        public ProductPlayerData createFromParcel(Parcel source) {
            return new ProductPlayerData(source);
        }

        @Override
        public ProductPlayerData[] newArray(int size) {
            return new ProductPlayerData[size];
        }
    };
    /**
     * Klic pro ulozeni mid-rollu do bundlu.
     */
    private static final String BUNDLE_KEY_MIDROLLS = "bundle-key-midrolls-s8fyi3ej9123918";
    /**
     * Reprezentuje hodnotu pro klic "videoProfileGroup".
     */
    private String videoProfileGroup;
    /**
     * Reprezentuje hodnotu pro klic "videoStartPos".
     */
    private String videoStartPos;
    /**
     * Reprezentuje hodnotu pro klic "videoEndPos".
     */
    private String videoEndPos;
    /**
     * Reprezentuje hodnotu pro klic "videoTimeFlags".
     */
    private VideoTimeFlagData[] videoTimeFlags;
    /**
     * Reprezentuje hodnotu pro klic "clickLink".
     */
    private String clickLink;
    /**
     * Reprezentuje hodnotu pro klic "adsEnabled".
     */
    private Boolean adsEnabled;
    /**
     * Reprezentuje hodnotu pro klic "adSection".
     */
    private String adSection;
    /**
     * Reprezentuje hodnotu pro klic "adKeywords".
     */
    private String[] adKeywords;
    /**
     * Reprezentuje hodnotu pro klic "videoAdsPreRoll".
     */
    private Integer videoAdsPreRoll;
    /**
     * Reprezentuje hodnotu pro klic "videoAdsMidRoll".
     *
     * @see #videoAdsMidRollPositions
     */
    private Integer videoAdsMidRoll;
    /**
     * Reprezentuje hodnotu pro klic "videoAdsMidRollPositions".
     *
     * @see #videoAdsMidRoll
     */
    private int[] videoAdsMidRollPositions;
    /**
     * Reprezentuje hodnotu pro klic "videoAdsPostRoll".
     */
    private Integer videoAdsPostRoll;
    /**
     * Reprezentuje hodnotu pro klic "videobanner".
     */
    private Boolean videobanner;
    /**
     * Informace o titulcich.
     */
    private SubtitleInfo[] subInfos;
    /**
     * Informace o streamech.
     */
    private StreamInfo[] streamInfos;
    /**
     * Reprezentuje hodnotu pro klic "position".
     */
    private String position;
    /**
     * Reprezentuje hodnotu pro klic "nextPlayAdvance".
     */
    private String nextPlayAdvance;
    /**
     * Reprezentuje hodnotu pro klic "nextPlayCountdown".
     */
    private String nextPlayCountdown;
    /**
     * Reprezentuje URL pro pre-roll videa.
     */
    private String[] preRollUrls;
    /**
     * Reprezentuje URL pro mid-roll videa podle pozice.
     */
    private HashMap<Integer, String[]> midRollPosToUrls;
    /**
     * Reprezentuje URL pro post-roll videa.
     */
    private String[] postRollUrls;
    /**
     * Reprezentuje hodnotu pro klic "originalLanguage".
     */
    private EnumeratedString originalLanguage;
    /**
     * Reprezentuje hodnotu pro klic "preferredLanguages".
     */
    private PreferredLanguages preferredLanguages;
    /**
     * Delka timeshiftu v sekundach.
     */
    private int timeshiftSeconds;

    /**
     * Leaves every object field null and timeshiftSeconds at 0.
     */
    public ProductPlayerData() {
    }

    /**
     * Reads every field in the exact sequence writeToParcel writes it; boxed Booleans and Integers
     * use readValue, so a null written by writeValue comes back as null instead of false or 0.
     */
    protected ProductPlayerData(Parcel in) {
        videoProfileGroup = in.readString();
        videoStartPos = in.readString();
        videoEndPos = in.readString();
        // Each typed array is rebuilt with its element's CREATOR; an array written as null by
        // writeTypedArray reads back as null.
        videoTimeFlags = in.createTypedArray(VideoTimeFlagData.CREATOR);
        clickLink = in.readString();
        adsEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        adSection = in.readString();
        adKeywords = in.createStringArray();
        videoAdsPreRoll = (Integer) in.readValue(Integer.class.getClassLoader());
        videoAdsMidRoll = (Integer) in.readValue(Integer.class.getClassLoader());
        videoAdsMidRollPositions = in.createIntArray();
        videoAdsPostRoll = (Integer) in.readValue(Integer.class.getClassLoader());
        videobanner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        subInfos = in.createTypedArray(SubtitleInfo.CREATOR);
        streamInfos = in.createTypedArray(StreamInfo.CREATOR);
        position = in.readString();
        nextPlayAdvance = in.readString();
        nextPlayCountdown = in.readString();
        preRollUrls = in.createStringArray();
        // Starts from null so the map stays null when the bundle is missing, lacks the key or
        // holds something other than a HashMap.
        this.midRollPosToUrls = null;
        // The mid-roll map travels inside a Bundle as a Serializable under BUNDLE_KEY_MIDROLLS;
        // this read has to stay between preRollUrls and postRollUrls to match writeToParcel.
        Bundle extras = in.readBundle(Bundle.class.getClassLoader());
        if (extras != null) {
            Serializable serializable = extras.getSerializable(BUNDLE_KEY_MIDROLLS);
            // The instanceof test only confirms that the value is a HashMap; the cast to Integer
            // keys and String array values relies on writeToParcel having stored a map of that
            // shape.
            if (serializable != null && serializable instanceof HashMap) {
                this.midRollPosToUrls = (HashMap<Integer, String[]>) serializable;
            }
        }
        postRollUrls = in.createStringArray();
        originalLanguage = in.readParcelable(EnumeratedString.class.getClassLoader());
        preferredLanguages = in.readParcelable(PreferredLanguages.class.getClassLoader());
        // Read last, matching its place at the end of writeToParcel; as a primitive it has no null
        // state and is 0 when it was never set.
        timeshiftSeconds = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sums the pre-roll, mid-roll and post-roll counts and treats each null as 0, so pre-roll 1,
     * mid-roll null and post-roll 2 give 3. Mid-roll positions and the URL arrays are not
     * consulted, so the total follows the counts alone.
     */
    public int getAdsCount() {
        int count = 0;
        if (videoAdsPreRoll != null) {
            count += videoAdsPreRoll;
        }
        if (videoAdsMidRoll != null) {
            count += videoAdsMidRoll;
        }
        if (videoAdsPostRoll != null) {
            count += videoAdsPostRoll;
        }
        return count;
    }

    /**
     * Returns the stored map itself, typed as Map; it is null when the parcel carried no HashMap
     * under the bundle key.
     */
    public Map<Integer, String[]> getMidRollUrls() {
        return midRollPosToUrls;
    }

    public String getNextPlayAdvance() {
        return nextPlayAdvance;
    }

    public String getNextPlayCountdown() {
        return nextPlayCountdown;
    }

    public EnumeratedString getOriginalLanguage() {
        return originalLanguage;
    }

    public String getPosition() {
        return position;
    }

    public String[] getPostRollUrls() {
        return postRollUrls;
    }

    public String[] getPreRollUrls() {
        return preRollUrls;
    }

    public PreferredLanguages getPreferredLanguages() {
        return preferredLanguages;
    }

    public StreamInfo[] getStreamInfos() {
        return streamInfos;
    }

    public SubtitleInfo[] getSubInfos() {
        return subInfos;
    }

    /**
     * Timeshift length in seconds; it is 0 after the no-argument constructor unless it is set.
     */
    public int getTimeshiftSeconds() {
        return timeshiftSeconds;
    }

    public void setNextPlayAdvance(String nextPlayAdvance) {
        this.nextPlayAdvance = nextPlayAdvance;
    }

    public void setNextPlayCountdown(String nextPlayCountdown) {
        this.nextPlayCountdown = nextPlayCountdown;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTimeshiftSeconds(int timeshiftSeconds) {
        this.timeshiftSeconds = timeshiftSeconds;
    }

    /**
     * Builds a debug string of the API fields and the ad URL lists; arrays go through
     * Arrays.toString so their contents print, and a null mid-roll map prints as an empty value.
     */
    @Override
    public String toString() {
        return "ProductPlayerData{" +
                "videoProfileGroup='" + videoProfileGroup + '\'' +
                ", videoStartPos='" + videoStartPos + '\'' +
                ", videoEndPos='" + videoEndPos + '\'' +
                ", videoTimeFlags=" + Arrays.toString(videoTimeFlags) +
                ", clickLink='" + clickLink + '\'' +
                ", adsEnabled=" + adsEnabled +
                ", adSection='" + adSection + '\'' +
                ", adKeywords=" + Arrays.toString(adKeywords) +
                ", videoAdsPreRoll=" + videoAdsPreRoll +
                ", videoAdsMidRoll=" + videoAdsMidRoll +
                ", videoAdsMidRollPositions=" + Arrays.toString(videoAdsMidRollPositions) +
                ", videoAdsPostRoll=" + videoAdsPostRoll +
                ", videobanner=" + videobanner +
                ", subInfos=" + Arrays.toString(subInfos) +
                ", streamInfos=" + Arrays.toString(streamInfos) +
                ", position='" + position + '\'' +
                ", nextPlayAdvance='" + nextPlayAdvance + '\'' +
                ", nextPlayCountdown='" + nextPlayCountdown + '\'' +
                ", preRolls=" + Arrays.toString(preRollUrls) +
                ", postRolls=" + Arrays.toString(postRollUrls) +
                ", midRolls=" + (midRollPosToUrls != null ? midRollPosToUrls.toString() : "") +
                '}';
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; boxed values use writeValue so
     * null survives, and typed arrays are written element by element through each element's own
     * writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoProfileGroup);
        dest.writeString(videoStartPos);
        dest.writeString(videoEndPos);
        dest.writeTypedArray(videoTimeFlags, flags);
        dest.writeString(clickLink);
        dest.writeValue(adsEnabled);
        dest.writeString(adSection);
        dest.writeStringArray(adKeywords);
        dest.writeValue(videoAdsPreRoll);
        dest.writeValue(videoAdsMidRoll);
        dest.writeIntArray(videoAdsMidRollPositions);
        dest.writeValue(videoAdsPostRoll);
        dest.writeValue(videobanner);
        dest.writeTypedArray(subInfos, flags);
        dest.writeTypedArray(streamInfos, flags);
        dest.writeString(position);
        dest.writeString(nextPlayAdvance);
        dest.writeString(nextPlayCountdown);
        dest.writeStringArray(preRollUrls);
        // A new Bundle is written on every call, even when the mid-roll map is null, so the reader
        // always finds a bundle at this position and simply gets no map back.
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_MIDROLLS, midRollPosToUrls);
        dest.writeBundle(bundle);
        dest.writeStringArray(postRollUrls);
        dest.writeParcelable(originalLanguage, flags);
        dest.writeParcelable(preferredLanguages, flags);
        dest.writeInt(timeshiftSeconds);
    }
}

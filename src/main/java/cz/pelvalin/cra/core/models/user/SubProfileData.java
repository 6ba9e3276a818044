/*
 * Holds one sub profile's id, nickname and master flag, mapped from JSON keys through Gson
 * annotations.
 */
package cz.pelvalin.cra.core.models.user;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SubProfileData {

    @SerializedName("subProfileId")
    private String mSubProfileId;

    @SerializedName("nickname")
    private String mNickName;

    @SerializedName("master")
    private boolean mMaster;

    public SubProfileData(@NonNull String nickName, @NonNull String subProfileId, boolean master) {
        mNickName = nickName;
        mSubProfileId = subProfileId;
        mMaster = master;
    }

    /**
     * Returns an empty string instead of null, so callers can use the result without a null check.
     * getSubProfileId does the same.
     */
    public String getNickName() {
        return mNickName == null ? "" : mNickName;
    }

    public String getSubProfileId() {
        return mSubProfileId == null ? "" : mSubProfileId;
    }

    public boolean isMaster() {
        return mMaster;
    }
}

/*
 * Serializable record for a slot. It holds a caller-given title, a device id looked up through
 * SystemUtils for the given Context, and a slot type set to the Android platform constant. Setters
 * can replace all three afterwards.
 */
package cz.pelvalin.cra.core.models;

import android.content.Context;

import cz.pelvalin.cra.core.utils.SystemUtils;

import java.io.Serializable;

public class SlotContainer implements Serializable {
    public static String PLATFORM_ANDROID = "ANDROID";

    public String deviceUID;
    public String title;
    public String slotType;

    /**
     * The Context is used only to look up the device id and is not kept.
     */
    public SlotContainer(Context aContext, String aTitle) {
        title = aTitle;
        deviceUID = SystemUtils.getDeviceUid(aContext);
        slotType = PLATFORM_ANDROID;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public String getSlotType() {
        return slotType;
    }

    public String getTitle() {
        return title;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

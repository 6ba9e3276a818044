/*
 * Alert tied to a channel. It adds channel ids and name, annotation and description texts, a live
 * flag and a map of channel images.
 */
package cz.pelvalin.cra.core.models.alerts;

import java.util.Map;

public class EpgAlertData extends AlertData {
    public static final String IMG_LIGHT = "light";
    public static final String IMG_DARK = "dark";

    public String channelId;
    public String channelName;
    public String channelExternalId;
    public String annotation;
    public String description;

    public boolean isCurrentlyLive;
    public Map<String,String> channelImages; //coded as light/dark versions of the images
}

/*
 * Device kinds for DeviceSlot, which parcels them by ordinal, so keep this order.
 */
package cz.pelvalin.cra.core.models.user;

public enum DeviceSlotType
{
    WEB,
    ANDROID,
    IOS,
    WIN_PHONE,
    SMART_TV
}

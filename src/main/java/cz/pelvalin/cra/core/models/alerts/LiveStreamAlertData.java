/*
 * Alert subtype with no fields of its own, so only its class sets it apart.
 */
package cz.pelvalin.cra.core.models.alerts;

public class LiveStreamAlertData extends AlertData {

}

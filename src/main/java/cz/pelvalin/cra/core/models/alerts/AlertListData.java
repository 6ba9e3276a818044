/*
 * List of hourly alert groups that adds nothing beyond ArrayList itself.
 */
package cz.pelvalin.cra.core.models.alerts;

import java.util.ArrayList;

public class AlertListData extends ArrayList<AlertsHourData> {
}

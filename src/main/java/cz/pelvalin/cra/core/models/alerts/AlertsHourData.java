/*
 * Groups the alerts that share one hour label string.
 */
package cz.pelvalin.cra.core.models.alerts;

import java.util.ArrayList;

public class AlertsHourData {
    public String hour;
    public ArrayList<AlertData> alerts;
}

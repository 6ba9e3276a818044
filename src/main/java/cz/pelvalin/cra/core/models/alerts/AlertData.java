/*
 * Abstract serializable base holding the fields every alert shares: title, product id, image URL,
 * and start and end times.
 */
package cz.pelvalin.cra.core.models.alerts;

import java.io.Serializable;

public abstract class AlertData implements Serializable {
    public String title;
    public String productId;
    public String imageUrl;
    public long startTime;
    public long endTime;
}

/*
 * Marker for Parcelable model objects; it adds no methods of its own.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcelable;

public interface IEntity extends Parcelable {
}

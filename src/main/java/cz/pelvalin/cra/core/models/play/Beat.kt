/*
 * Parcelable data holder with six optional, mutable fields describing one playback event, so an
 * instance can travel inside an Intent or Bundle.
 */
package cz.pelvalin.cra.core.models.play

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Beat(var product: String? = null,
                var position: String? = null,
                var viewed: Int? = null,
                var from: String? = null,
                var event: String? = null,
                var playAccessToken: String? = null
) : Parcelable

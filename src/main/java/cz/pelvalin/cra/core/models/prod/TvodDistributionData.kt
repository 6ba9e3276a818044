/*
 * Parcelable holder of a price whose amount defaults to zero when not given.
 */
package cz.pelvalin.cra.core.models.prod

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TvodDistributionData(var price: Price = Price()) : Parcelable {

    @Parcelize
    data class Price(var amount: Int = 0) : Parcelable
}

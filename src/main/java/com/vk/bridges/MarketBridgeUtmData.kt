/*
 * Carries three optional UTM strings through a Parcel. writeToParcel and CREATOR must keep the
 * same order (source, medium, campaign), or the values land in the wrong fields on read. Equality
 * and the hash compare all three values, nulls included.
 */
package com.vk.bridges

import android.os.Parcel
import android.os.Parcelable

/** The UTM marks a market screen was opened with, handed on between screens. */
class MarketBridgeUtmData(
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
) : Parcelable {

    /**
     * A null string is written as null and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(utmSource)
        parcel.writeString(utmMedium)
        parcel.writeString(utmCampaign)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?) = other is MarketBridgeUtmData && other.utmSource == utmSource &&
        other.utmMedium == utmMedium && other.utmCampaign == utmCampaign

    override fun hashCode() = listOf(utmSource, utmMedium, utmCampaign).hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MarketBridgeUtmData> {
            override fun createFromParcel(parcel: Parcel) =
                MarketBridgeUtmData(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<MarketBridgeUtmData>(size)
        }
    }
}

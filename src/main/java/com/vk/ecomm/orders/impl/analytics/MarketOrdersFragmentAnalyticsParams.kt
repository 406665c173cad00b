package com.vk.ecomm.orders.impl.analytics

import android.os.Parcel
import android.os.Parcelable

/**
 * Where the orders screen was opened from, for the classifieds' stats: the item's id, the
 * referrer and its source, and the track code.
 */
class MarketOrdersFragmentAnalyticsParams(
    val id: Long,
    val ref: String?,
    val refSource: String?,
    val trackCode: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(ref)
        dest.writeString(refSource)
        dest.writeString(trackCode)
    }

    companion object CREATOR : Parcelable.Creator<MarketOrdersFragmentAnalyticsParams> {
        override fun createFromParcel(source: Parcel): MarketOrdersFragmentAnalyticsParams =
            MarketOrdersFragmentAnalyticsParams(source.readLong(), source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<MarketOrdersFragmentAnalyticsParams?> = arrayOfNulls(size)
    }
}

package com.vk.statistic

import com.vk.core.serialize.Serializer

/**
 * One statistic pixel of an entry: the [url] to request and the [id] of the statistic it counts
 * for (such as "impression" or "click"), by which a [Statistic] groups its urls.
 */
class StatisticUrl(
    @JvmField val id: String,
    @JvmField val url: String,
) : Serializer.StreamParcelableAdapter() {

    /** An ad's pixel [url], counted for [id]: the [index]th of its kind in the ad [adsId1]/[adsId2] (-1: the ad's impression). */
    constructor(url: String, id: String, adsId1: Int, adsId2: Int, index: Int, owner: com.syvitix.android.statistics.Statistic) : this(id, url) {
        this.adsId1 = adsId1
        this.adsId2 = adsId2
        this.index = index
    }

    var adsId1 = 0
        private set
    var adsId2 = 0
        private set
    var index = 0
        private set

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(url)
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is StatisticUrl && id == other.id && url == other.url)

    override fun hashCode(): Int = 31 * id.hashCode() + url.hashCode()

    override fun toString(): String = "StatisticUrl(id=$id, url=$url)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StatisticUrl> = object : Serializer.Creator<StatisticUrl> {
            override fun createFromSerializer(s: Serializer): StatisticUrl =
                StatisticUrl(s.readString().orEmpty(), s.readString().orEmpty())

            override fun newArray(size: Int): Array<StatisticUrl?> = arrayOfNulls(size)
        }
    }
}

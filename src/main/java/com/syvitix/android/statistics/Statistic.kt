package com.syvitix.android.statistics

import com.vk.core.serialize.Serializer
import com.vk.statistic.StatisticUrl

/** An ad item's statistic pixels, grouped by the event they count ("load", "impression", "click" ...). */
interface Statistic {
    fun addStatistic(url: StatisticUrl)

    fun getStatisticCount(type: String): Int

    fun getStatisticByType(type: String): List<StatisticUrl>

    /** What tells two shows of the item apart for the pixels. */
    fun getStatisticHash(): Int

    /** The pixels of one item, written after the item's other fields and read back into a new one. */
    class Container : Statistic, com.vk.statistic.Statistic {
        private val urls = ArrayList<StatisticUrl>()

        override fun addStatistic(url: StatisticUrl) {
            urls.add(url)
        }

        override fun getStatisticCount(type: String): Int = urls.count { it.id == type }

        override fun getStatisticByType(type: String): List<StatisticUrl> = urls.filter { it.id == type }

        override fun getStatisticHash(): Int = urls.hashCode()

        override fun size(): Int = urls.size

        override fun addUrl(statisticUrl: StatisticUrl) = addStatistic(statisticUrl)

        override fun getUrls(statisticKey: String): List<StatisticUrl> = getStatisticByType(statisticKey)

        override fun getUrlCount(id: String): Int = getStatisticCount(id)

        override fun serializeTo(s: Serializer) {
            s.writeStreamParcelableList(urls)
        }

        fun deserializeFrom(s: Serializer) {
            s.readStreamParcelableList<StatisticUrl>(StatisticUrl::class.java.classLoader)?.let { urls.addAll(it) }
        }

        override fun equals(other: Any?): Boolean = other is Container && other.urls == urls

        override fun hashCode(): Int = urls.hashCode()

        override fun toString(): String = "Statistic.Container($urls)"
    }
}

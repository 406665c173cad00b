/*
 * Describes one statistics chart: a title, a chart type, a tag, a list of chart-library sets and
 * an interval, plus a derived total, a minimum, a maximum and a highlight state. create() maps a
 * tag to its title resource, type and interval, and then calculateTotals() fills the derived
 * values from the sets. serializeTo() and CREATOR write and read the same field order. When
 * reading, the kind of set to rebuild is chosen from the type.
 */
package com.vk.dto.stats

import com.db.chart.model.BarSet
import com.db.chart.model.ChartSet
import com.db.chart.model.LineSet
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import com.vk.im.R

class ChartItem(
    val title: String,
    val type: ChartItem.Type,
    val tag: ChartItem.Tag,
    val sets: java.util.ArrayList<ChartSet>,
    var interval: ChartItem.Interval= ChartItem.Interval.day
) : Serializer.StreamParcelableAdapter() {
    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<ChartItem> = object : Serializer.Creator<ChartItem> {
            override fun createFromSerializer(serializer: Serializer): ChartItem {
                // A null title, type or tag string fails here with NullPointerException, and a
                // name that matches no constant makes valueOf throw IllegalArgumentException.
                val title = serializer.readString()!!
                val type = ChartItem.Type.valueOf(serializer.readString()!!)
                val tag = ChartItem.Tag.valueOf(serializer.readString()!!)
                // len is the number of sets; each set then carries its label, its entry count and
                // that many label/value pairs.
                val len = serializer.readInt()
                val sets = ArrayList<ChartSet>(len)
                for (i in 0 until len) {
                    val label = serializer.readString() ?: ""
                    val count = serializer.readInt()
                    val labels = arrayOfNulls<String>(count)
                    val values = FloatArray(count)
                    // Each entry is stored as a label followed by its value
                    for (j in 0 until count) {
                        labels[j] = serializer.readString()
                        values[j] = serializer.readFloat()
                    }
                    // LINEAR items rebuild every set as a LineSet; all other types rebuild them as a BarSet.
                    sets.add(if (type == ChartItem.Type.LINEAR)
                        LineSet(label, labels, values)
                    else
                        BarSet(label, labels, values))
                }
                // total, minValue and maxValue are not constructor parameters, so they are read
                // after the interval and assigned to the built item, replacing the field defaults.
                val item = ChartItem(title, type, tag, sets, ChartItem.Interval.valueOf(serializer.readString()!!))
                item.total = serializer.readInt()
                item.minValue = serializer.readInt()
                item.maxValue = serializer.readInt()
                return item
            }

            override fun newArray(size: Int): Array<ChartItem?> = arrayOfNulls(size)
        }

        /**
         * Every Tag has a branch, so the when needs no else. Most tags keep the day interval,
         * while countries, cities, sex_age and devices, with their reach_ forms, use week. For
         * example, reach_cities gives a PIE chart titled by stats_cities with interval week.
         */
        fun create(
            tag: ChartItem.Tag,
            sets: java.util.ArrayList<ChartSet>
        ): ChartItem {
            val item: ChartItem = when (tag) {
                ChartItem.Tag.visitors -> {
                    ChartItem(R.string.stats_unique_visitors_and_views, ChartItem.Type.LINEAR, tag, sets)
                }
                ChartItem.Tag.subscribers -> {
                    ChartItem(R.string.stats_followers, ChartItem.Type.LINEAR, tag, sets)
                }
                ChartItem.Tag.reach -> {
                    ChartItem(R.string.stats_reach_audience, ChartItem.Type.LINEAR, tag, sets)
                }
                ChartItem.Tag.feedback -> {
                    ChartItem(R.string.stats_feedback, ChartItem.Type.LINEAR, tag, sets)
                }
                ChartItem.Tag.sex, ChartItem.Tag.reach_sex -> {
                    ChartItem(R.string.stats_gender, ChartItem.Type.PIE, tag, sets)
                }
                ChartItem.Tag.countries, ChartItem.Tag.reach_countries -> {
                    ChartItem(R.string.stats_countries, ChartItem.Type.PIE, tag, sets, ChartItem.Interval.week)
                }
                ChartItem.Tag.cities, ChartItem.Tag.reach_cities -> {
                    ChartItem(R.string.stats_cities, ChartItem.Type.PIE, tag, sets, ChartItem.Interval.week)
                }
                ChartItem.Tag.age, ChartItem.Tag.reach_age -> {
                    ChartItem(R.string.stats_age, ChartItem.Type.PIE, tag, sets)
                }
                ChartItem.Tag.sex_age, ChartItem.Tag.reach_sex_age -> {
                    val item = ChartItem(R.string.stats_gender_age, ChartItem.Type.DOUBLE_PIE, tag, sets, ChartItem.Interval.week)
                    // This sorts the caller's list in place after the item is built; the item
                    // holds that same list, so it sees the new order. The comparator ranks a set
                    // labelled "m" ahead of the set it is compared with.
                    sets.sortWith(SetLabelComparator)
                    item
                }
                ChartItem.Tag.devices, ChartItem.Tag.reach_devices -> {
                    ChartItem(R.string.stats_devices, ChartItem.Type.DOUBLE_PIE, tag, sets, ChartItem.Interval.week)
                }
            }
            return item.calculateTotals()
        }

        private object SetLabelComparator : Comparator<ChartSet> {
            override fun compare(set1: ChartSet, set2: ChartSet) =
                if (set1.label == "m") -1 else 1
        }
    }
    /**
     * Resolves titleRes to text through AppContextHolder.context before delegating, so that
     * context must be available whenever items are built from resources.
     */
    constructor(
        titleRes: Int,
        type: ChartItem.Type,
        tag: ChartItem.Tag,
        sets: java.util.ArrayList<ChartSet>,
        interval: ChartItem.Interval= ChartItem.Interval.day
    ) : this(
        AppContextHolder.context.getString(titleRes),
        type, tag, sets, interval
    )

    /**
     * calculateTotals and updateMaxValue overwrite these values from the sets; minValue becomes 0
     * as soon as any set has entries.
     */
    var total = 0
    var minValue = 0x3FFFFFFF
    var maxValue = -0x40000000

    var isHighlighted: Boolean = false
        private set
    var highlightIndex: Int = -1
        private set

    /**
     * The index is kept only while highlighted; turning the highlight off stores -1, whatever
     * index is passed.
     */
    fun setHighlighted(highlighted: Boolean, index: Int) {
        isHighlighted = highlighted
        highlightIndex = if (highlighted) index else -1
    }

    /**
     * Only the first set's entry count is checked: 15 entries gives true, 16 gives false, and an
     * empty list of sets gives false.
     */
    fun hasFewEntries() = sets.isNotEmpty() && sets[0].entries.size <= 15

    /**
     * Adds each non-empty set's total into total and raises maxValue to the largest set maximum.
     * Empty sets are skipped, so if every set is empty the fields keep their current values. total
     * is added to rather than reset, so each call adds the sums again. Returns this so create()
     * can chain the call.
     */
    fun calculateTotals(): ChartItem {
        sets.forEach {
            val pointsList = it.entries
            if(pointsList.isNotEmpty()) {
                minValue = 0
                val set = it.max
                maxValue = set.value.toInt().coerceAtLeast(maxValue)
                total += it.total.toInt()
            }
        }
        return this
    }

    fun updateMaxValue() {
        // minValue is reset to 0 even when there are no sets.
        minValue = 0
        // Hidden sets rank as 0 when picking the one with the largest maximum
        val maxSet = sets.maxByOrNull { if (it.isVisible) it.max.value.toInt() else 0 }
        // If there are no sets, the previous maxValue is kept. Otherwise the chosen set's maximum
        // is used, even when that set is hidden.
        maxValue = maxSet?.max?.value?.toInt() ?: maxValue
    }
    enum class Type {
        LINEAR, PIE, DOUBLE_PIE
    }

    enum class Tag {
        visitors, cities, countries, age, sex_age, subscribers, reach, sex, devices,
        reach_sex_age, reach_cities, reach_countries, reach_sex, reach_age, reach_devices, feedback
    }

    enum class Interval {
        day, week, month, year, all
    }

    /**
     * This writes the same layout CREATOR.createFromSerializer reads: header, then sets, then interval, total,
     * minValue and maxValue.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(type.name)
        s.writeString(tag.name)
        s.writeInt(sets.size)
        sets.forEach {
            s.writeString(it.label)
            s.writeInt(it.entries.size)
            it.entries.forEach { p ->
                s.writeString(p.label)
                s.writeFloat(p.value)
            }
        }
        s.writeString(interval.name)
        s.writeInt(total)
        s.writeInt(minValue)
        s.writeInt(maxValue)
    }

    /**
     * Compares title, type, tag, sets and interval only, matching hashCode; total, minValue,
     * maxValue and the highlight state play no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other)
            true
        else if (other is ChartItem)
            title == other.title &&
                    type == other.type &&
                    tag == other.tag &&
                    sets == other.sets &&
                    interval == other.interval
        else
            false
    }

    override fun hashCode(): Int {
        var hash = title.hashCode()
        hash = hash * 31 + type.hashCode()
        hash = hash * 31 + tag.hashCode()
        hash = hash * 31 + sets.hashCode()
        hash = hash * 31 + interval.hashCode()
        return hash
    }

    override fun toString(): String = "ChartItem(title=$title, type=$type, tag=$tag, sets=$sets, interval=$interval)"
}

/*
 * ChartItem.create takes a tag and a list of chart sets, and derives the title, chart type,
 * interval and value totals from them. Each item is then copied through Serializer and expected to
 * come back equal, with the concrete set classes restored.
 */
package com.vk.dto.stats

import com.db.chart.model.BarSet
import com.db.chart.model.ChartSet
import com.db.chart.model.LineSet
import com.vk.core.serialize.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartItemTest {

    @Test
    fun linearChartTotalsAndRoundTrip() {
        // The values 4, 10 and 6 give a total of 20 and a maximum of 10. The minimum is expected
        // to be 0, not the smallest value 4.
        val sets = arrayListOf<ChartSet>(LineSet("views", arrayOf("1", "2", "3"), floatArrayOf(4f, 10f, 6f)))
        val item = ChartItem.create(ChartItem.Tag.visitors, sets)
        assertEquals("Unique visitors and views", item.title)
        assertEquals(ChartItem.Type.LINEAR, item.type)
        assertEquals(20, item.total)
        assertEquals(10, item.maxValue)
        assertEquals(0, item.minValue)
        // Three points count as few entries.
        assertTrue(item.hasFewEntries())

        val copy = Serializer.copy(item) as ChartItem
        assertEquals(item, copy)
        assertTrue(copy.sets[0] is LineSet)
        assertEquals(20, copy.total)
        assertEquals(10, copy.maxValue)
    }

    @Test
    fun genderAgeChartPutsMenFirstAndKeepsWeekInterval() {
        // The female set is passed first; create reorders the sets so that "m" leads.
        val sets = arrayListOf<ChartSet>(
            BarSet("f", arrayOf("18-21"), floatArrayOf(3f)),
            BarSet("m", arrayOf("18-21"), floatArrayOf(5f))
        )
        val item = ChartItem.create(ChartItem.Tag.sex_age, sets)
        assertEquals("m", item.sets[0].label)
        assertEquals(ChartItem.Interval.week, item.interval)
        assertEquals(ChartItem.Type.DOUBLE_PIE, item.type)

        val copy = Serializer.copy(item) as ChartItem
        // The copy holds a BarSet again, not just a ChartSet, so the concrete set class survives
        // serialization.
        assertTrue(copy.sets[1] is BarSet)
        assertEquals(item, copy)
    }
}

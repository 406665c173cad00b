/*
 * Checks Statistic.StatisticStore, which groups StatisticUrl entries by their statistic name. It
 * covers counts per name, empty results for names never added, and a write to a Parcel through
 * Serializer followed by a read into a new store that gives back the same lists.
 */
package com.vk.statistic

import android.os.Parcel
import com.vk.core.serialize.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatisticStoreTest {

    @Test
    fun urlsAreCountedByStatisticAndSurviveBeingSaved() {
        val store = Statistic.StatisticStore()
        store.add(StatisticUrl("impression", "https://ads.example/i?1"))
        store.add(StatisticUrl("impression", "https://ads.example/i?2"))
        store.add(StatisticUrl("click", "https://ads.example/c?1"))
        assertEquals(2, store.count("impression"))
        assertEquals(1, store.count("click"))
        // A name with no entries counts 0 and gives an empty list rather than failing.
        assertEquals(0, store.count("video_start"))
        assertTrue(store.getUrls("video_start").isEmpty())

        val parcel = Parcel.obtain()
        try {
            store.write(Serializer.of(parcel))
            // The read would start where the write left off unless the position goes back to 0
            // first.
            parcel.setDataPosition(0)
            val restored = Statistic.StatisticStore()
            restored.read(Serializer.of(parcel))
            assertEquals(store.getUrls("impression"), restored.getUrls("impression"))
            assertEquals(listOf(StatisticUrl("click", "https://ads.example/c?1")), restored.getUrls("click"))
        } finally {
            // Parcels come from a pool, so the finally block hands this one back even when an
            // assertion fails.
            parcel.recycle()
        }
    }

    @Test
    fun urlsOfAKnownStatisticAreTheStoredList() {
        val store = Statistic.StatisticStore()
        store.add(StatisticUrl("impression", "u1"))
        store.getUrls("impression").add(StatisticUrl("impression", "u2"))
        assertEquals(2, store.count("impression"))
        // An unknown statistic gives a fresh list each time, which changes nothing.
        store.getUrls("click").add(StatisticUrl("click", "u3"))
        assertEquals(0, store.count("click"))
    }
}

/*
 * Writes CachedVideoPosition and CachedVideoViewedSegments into a Parcel and reads them back
 * through their CREATORs, comparing field by field. The shared roundTrip helper handles writing,
 * rewinding and reading.
 */
package com.vk.video

import android.os.Parcel
import com.vk.core.utils.Range
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The saved resume point and viewed segments of a video read back as they were written. */
@RunWith(RobolectricTestRunner::class)
class CachedVideoPositionTest {

    /**
     * The parcel is recycled only after read has returned, so the result must not keep reading
     * from it. If read throws, the parcel is not recycled.
     */
    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun positionReadsBackInWireOrder() {
        // A negative owner id checks that the sign survives. The timestamp is larger than an Int
        // can hold, so it checks that the full Long is kept.
        val saved = CachedVideoPosition(-5, 77, 93_500L, 1_700_000_000_000L)
        val back = roundTrip({ saved.writeToParcel(it, 0) }, { CachedVideoPosition.CREATOR.createFromParcel(it)!! })

        assertEquals(-5, back.ownerId)
        assertEquals(77, back.videoId)
        assertEquals(93_500L, back.timeMs)
        assertEquals(1_700_000_000_000L, back.updateTimeMs)
    }

    @Test
    fun viewedSegmentsKeepRangesAndNulls() {
        // The two nulls are cacheKey and currentRange. Both must come back null, not as empty
        // values.
        val saved = CachedVideoViewedSegments(1, 2, null, null, arrayListOf(Range(0, 1000), Range(5000, 9000)))
        val back = roundTrip({ saved.writeToParcel(it, 0) }, { CachedVideoViewedSegments.CREATOR.createFromParcel(it)!! })

        assertNull(back.cacheKey)
        assertNull(back.currentRange)
        // Ranges are compared as (start, end) pairs of Long, in the order they were saved.
        assertEquals(listOf(0L to 1000L, 5000L to 9000L), back.viewedRanges.map { it.start to it.end })
    }

    @Test
    fun replacingWithAnEmptyListClearsTheRanges() {
        val segments = CachedVideoViewedSegments(1, 2, "key", Range(3, 4), arrayListOf(Range(0, 1)))
        // replaceRanges with an empty list empties viewedRanges, while the cache key and current
        // range stay unchanged through the parcel.
        segments.replaceRanges(emptyList())
        val back = roundTrip({ segments.writeToParcel(it, 0) }, { CachedVideoViewedSegments.CREATOR.createFromParcel(it)!! })

        assertEquals(0, back.viewedRanges.size)
        assertEquals("key", back.cacheKey)
        assertEquals(3L, back.currentRange!!.start)
    }
}

/*
 * Checks VideoSearchFilter's summary and state. A default filter has no summary, and set fields
 * are summed up in a fixed order. The summary, date and quality survive a Parcel round trip, and
 * reset makes the filter default again.
 */
package com.vk.catalog2.video

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoSearchFilterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theChosenFilterIsSummedUpAndSurvivesAParcel() {
        val filter = VideoSearchFilter()
        assertNull(filter.buildSummary(context))

        filter.sortOrder = 0
        filter.duration = -5
        // Date and quality are set together and come back from the parcel unchanged, as date 1 and
        // quality 2.
        filter.setDateAndQuality(1, 2)
        filter.safeSearch = false
        filter.hd = true

        assertEquals("By date, short, 1080p and above, safe search off, hD", filter.buildSummary(context))
        // The builder is reused: a second summary is not appended to the first.
        assertEquals("By date, short, 1080p and above, safe search off, hD", filter.buildSummary(context))

        val parcel = Parcel.obtain()
        filter.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0)
        val read = VideoSearchFilter.CREATOR.createFromParcel(parcel)!!
        assertEquals(filter.buildSummary(context), read.buildSummary(context))
        assertEquals(1, read.date)
        assertEquals(2, read.quality)
    }

    @Test
    fun resetMakesTheFilterDefaultAgain() {
        val filter = VideoSearchFilter()
        filter.withSubtitles = true
        filter.duration = 3
        // A single changed field makes the filter non-default; reset must undo both withSubtitles
        // and duration.
        assertFalse(filter.isDefault())
        assertEquals("Long, with subtitles", filter.buildSummary(context))

        filter.reset()

        assertTrue(filter.isDefault())
        assertNull(filter.buildSummary(context))
    }
}

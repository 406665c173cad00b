package com.vk.catalog.video

import android.os.Parcel
import com.vk.core.serialize.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The older video catalog's search filter: read back from a stream, then summed up for the parameters panel. */
@RunWith(RobolectricTestRunner::class)
class VideoSearchFilterTest {

    @Test
    fun aFilterReadFromAStreamIsSummedUpInOrder() {
        val context = RuntimeEnvironment.getApplication()
        assertNull(VideoSearchFilter().buildSummary(context))

        val parcel = Parcel.obtain()
        Serializer.ParcelSerializer(parcel).apply {
            writeBoolean(true)  // high quality
            writeBoolean(true)  // safe search
            writeInt(0)         // sort: by date
            writeInt(1)         // long videos
            writeInt(2)         // date: last week
            writeInt(0)         // rating
        }
        parcel.setDataPosition(0)
        val filter = VideoSearchFilter.CREATOR.createFromParcel(parcel)!!

        assertEquals("By date, long, last week, hD", filter.buildSummary(context))
    }
}

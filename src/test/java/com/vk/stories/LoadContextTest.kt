package com.vk.stories

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The stories load context read from a link: a list of owner_story ids wins over the keywords,
 * anything unknown falls back to Story, and a story list survives a parcel.
 */
@RunWith(RobolectricTestRunner::class)
class LoadContextTest {

    @Test
    fun storyIdListsWinOverKeywordsAndUnknownFallsBackToStory() {
        assertSame(LoadContext.All, LoadContext.fromString("all"))
        assertSame(LoadContext.Owner, LoadContext.fromString("owner"))
        assertSame(LoadContext.Story, LoadContext.fromString("1_2,"))
        assertSame(LoadContext.Story, LoadContext.fromString(null))

        val list = LoadContext.fromString("-1_2,3_4")
        assertTrue(list is LoadContext.StoryList)

        val parcel = Parcel.obtain()
        list.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = LoadContext.StoryList.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals("-1_2,3_4", back!!.storyIds)
    }
}

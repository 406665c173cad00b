package com.vk.music.sections

import com.vk.core.serialize.Serializer
import com.vk.dto.music.Section
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The music sections' saved state: the sections and the title are written out and read back in order. */
@RunWith(RobolectricTestRunner::class)
class MusicSectionsModelDataContainerTest {

    @Test
    fun sectionsAndTitleSurviveTheStream() {
        val sections = arrayListOf(
            Section(JSONObject().put("id", "recoms").put("title", "For you")),
            Section(JSONObject().put("id", "new").put("title", ""))
        )
        val copy = Serializer.copy(MusicSectionsModelDataContainer(sections, "Music")) as MusicSectionsModelDataContainer

        assertEquals("Music", copy.title)
        assertEquals(listOf("recoms", "new"), copy.sections!!.map { it.id })
        assertEquals("For you", copy.sections!![0].title)
        // an empty title from the server is no title
        assertNull(copy.sections!![1].title)
    }

    @Test
    fun anEmptyContainerStaysEmpty() {
        val copy = Serializer.copy(MusicSectionsModelDataContainer()) as MusicSectionsModelDataContainer

        assertNull(copy.sections)
        assertNull(copy.title)
    }
}

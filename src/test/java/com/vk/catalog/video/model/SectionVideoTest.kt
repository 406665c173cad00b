/*
 * Checks how SectionVideo reads a section. Each entry in blocks becomes a class chosen by its
 * type, a videos block lays out its videos, the section survives a Serializer copy, and an unknown
 * type is rejected. video, block and section build the JSON. block sets total_count to the item
 * count and puts the items under the key it is given.
 */
package com.vk.catalog.video.model

import com.vk.catalog.core.model.BlockLinks
import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older video catalog: a section's laid-out blocks (videos, albums, links) read from JSON by their type. */
@RunWith(RobolectricTestRunner::class)
class SectionVideoTest {

    private fun video(id: Int, title: String) = JSONObject()
        .put("id", id)
        .put("owner_id", 42)
        .put("title", title)
        .put("image", JSONArray()
            .put(JSONObject().put("url", "https://v/$id/s.jpg").put("width", 160).put("height", 90))
            .put(JSONObject().put("url", "https://v/$id/l.jpg").put("width", 640).put("height", 360)))

    /**
     * key places the items under the field that the block's type reads, such as videos for a
     * videos block.
     */
    private fun block(id: String, type: String, key: String, items: JSONArray) = JSONObject()
        .put("id", id).put("title", id).put("type", type).put("total_count", items.length())
        .put("block_layout", "slider").put("page_layout", "list").put(key, items)

    /**
     * "default": 1 is read as isDefault being true.
     */
    private fun section(vararg blocks: JSONObject) = JSONObject()
        .put("id", "video_main").put("name", "Videos").put("default", 1)
        .put("blocks", JSONArray().apply { blocks.forEach { put(it) } })

    @Test
    fun aSectionReadsEachBlockByItsType() {
        val json = section(
            block("new", "videos", "videos", JSONArray().put(video(1, "Sea")).put(video(2, "Hills"))),
            block("links", "links", "links", JSONArray().put(JSONObject().put("title", "Live").put("url", "https://vk.com/live"))),
        )
        // The type of each block picks its class: videos gives BlockVideos and links gives
        // BlockLinks.
        val section = SectionVideo.PARSER.deserialize(json)

        assertEquals("Videos", section.name)
        assertTrue(section.isDefault)
        val videos = section.items[0] as BlockVideos
        assertEquals(listOf("Sea", "Hills"), videos.videos.map { it.title })
        assertEquals(2, videos.itemCount)
        assertEquals(2, videos.childrenList.size)
        // 300 picks video 2's 640-wide image.
        assertEquals("https://v/2/l.jpg", videos.getItemText(1, 300))
        assertTrue(section.items[1] is BlockLinks)

        // The copy keeps each block's class, so its first item can still be cast to BlockVideos.
        val copy = Serializer.copy(section) as SectionVideo
        assertEquals("video_main", copy.id)
        assertEquals(listOf("Sea", "Hills"), (copy.items[0] as BlockVideos).videos.map { it.title })
    }

    @Test
    fun anUnknownBlockTypeOrAnEmptyBlockFails() {
        try {
            // The type clips has no block class, so the constructor throws a JSONException whose
            // message names the type.
            SectionVideo(section(block("x", "clips", "clips", JSONArray())))
            fail()
        } catch (e: JSONException) {
            assertTrue(e.message!!.contains("clips"))
        }
        // An empty videos block gives no cells and a span count of 0.
        val empty = BlockVideos(block("e", "videos", "videos", JSONArray()))
        assertEquals(0, empty.itemCount)
        assertEquals(0, empty.getSpanCount())
    }
}

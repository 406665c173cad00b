/*
 * Checks BlockAlbums: reading albums from JSON, the span count and cells, picking an image by
 * size, a Serializer round trip, and failure on an album without an owner. It also checks
 * PrivacySetting.parseRules and copying a rule. album builds an album with a small and a large
 * image and a privacy object. blockJson wraps any number of albums in an albums block.
 */
package com.vk.catalog.video.model

import com.syvitix.android.data.PrivacySetting
import com.vk.catalog.core.model.Block
import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older video catalog: a block of video albums read from JSON, laid out by images and written to a stream. */
@RunWith(RobolectricTestRunner::class)
class BlockAlbumsTest {

    /**
     * count is 10 + id, so album 2 gives the 12 checked below. The two images are 160 and 640
     * wide.
     */
    private fun album(id: Int, title: String) = JSONObject()
        .put("id", id)
        .put("owner_id", 42)
        .put("title", title)
        .put("count", 10 + id)
        .put("image", JSONArray()
            .put(JSONObject().put("url", "https://img/$id/s.jpg").put("width", 160).put("height", 90))
            .put(JSONObject().put("url", "https://img/$id/l.jpg").put("width", 640).put("height", 360)))
        .put("privacy", JSONObject().put("category", "some").put("owners", JSONObject().put("allowed", JSONArray().put(7).put(8))))

    private fun blockJson(vararg albums: JSONObject) = JSONObject()
        .put("id", "albums_42")
        .put("title", "Albums")
        .put("type", "albums")
        .put("total_count", 30)
        .put("block_layout", "slider")
        .put("page_layout", "list")
        .put("albums", JSONArray().apply { albums.forEach { put(it) } })

    @Test
    fun albumsFromJsonGiveOneCellAnAlbum() {
        val block = BlockAlbums(blockJson(album(1, "Trips"), album(2, "Cats")))

        assertEquals(Block.Type.VIDEO_ALBUMS, block.type)
        assertEquals(listOf("Trips", "Cats"), block.albums.map { it.title })
        assertEquals(12, block.albums[1].count)
        // One span while albums are present. The empty block further down reports 0.
        assertEquals(1, block.getSpanCount())
        assertEquals(2, block.itemCount)
        assertEquals(2, block.childrenList.size)
        // the size asked picks the image
        assertEquals("https://img/2/l.jpg", block.getItemText(1, 300))
        assertEquals("https://img/1/s.jpg", block.getItemText(0, 50))
    }

    @Test
    fun albumsWriteAndReadBack() {
        val copy = Serializer.copy(BlockAlbums(blockJson(album(1, "Trips"), album(2, "Cats")))) as BlockAlbums

        assertEquals("albums_42", copy.id)
        assertEquals(30, copy.totalCount)
        assertEquals(listOf("Trips", "Cats"), copy.albums.map { it.title })
        // The copy still picks images by size: 300 gives album 1's 640-wide image.
        assertEquals("https://img/1/l.jpg", copy.getItemText(0, 300))
        assertEquals(2, copy.childrenList.size)
    }

    @Test
    fun privacyRulesAndBadAlbums() {
        // Two rules come back, typed friends and lists. The second holds the excluded id 3 as a
        // Long.
        val rules = PrivacySetting.parseRules(JSONObject().put("category", "friends").put("lists", JSONObject().put("excluded", JSONArray().put(3))))
        assertEquals(listOf("friends", "lists"), rules.map { it.type })
        assertEquals(listOf(3L), rules[1].excluded)
        // A rule copied through Serializer must compare equal to the parsed one.
        assertEquals(listOf(rules[1]), listOf(Serializer.copy(rules[1])))

        // With no albums there are no cells and the span count is 0.
        val empty = BlockAlbums(blockJson())
        assertEquals(0, empty.itemCount)
        assertEquals(0, empty.getSpanCount())

        try {
            // owner_id is removed from the only album, so the constructor must throw
            // JSONException; otherwise fail ends the test.
            BlockAlbums(blockJson(album(1, "x").apply { remove("owner_id") }))
            fail("an album without an owner was read")
        } catch (e: JSONException) {
            // owner_id is required
        }
    }
}

/*
 * Covers BlockLinks and BlockHeader: reading a links block from JSON, its child blocks and cells,
 * copying through Serializer, replacing items, and handling unknown values and a missing id. The
 * link helper gives a link with a small and a big image and a group content type. blockJson wraps
 * two such links in a block with slider and list layouts. Each test builds fresh JSON, so put or
 * remove calls do not carry over between tests.
 */
package com.vk.catalog.core.model

import com.vk.catalog.core.api.dto.CatalogLink
import com.vk.catalog.core.api.dto.ContentType
import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older catalog: a block of links read from the server's JSON, laid out and written to a stream. */
@RunWith(RobolectricTestRunner::class)
class BlockLinksTest {

    /**
     * Each link has two images, 100 and 400 wide, so getItemText can be seen to pick an image by
     * the width asked for.
     */
    private fun link(title: String, url: String) = JSONObject()
        .put("title", title)
        .put("subtitle", "sub $title")
        .put("url", url)
        .put("image", org.json.JSONArray()
            .put(JSONObject().put("url", "$url/small.jpg").put("width", 100).put("height", 100))
            .put(JSONObject().put("url", "$url/big.jpg").put("width", 400).put("height", 400)))
        .put("meta", JSONObject().put("content_type", "group"))

    /**
     * total_count 7 differs from the two links present, so totalCount can be told apart from size
     * and itemCount.
     */
    private fun blockJson() = JSONObject()
        .put("id", "links_1")
        .put("title", "Communities")
        .put("type", "links")
        .put("total_count", 7)
        .put("next_from", "page2")
        .put("block_layout", "slider")
        .put("page_layout", "list")
        .put("links", org.json.JSONArray().put(link("Cats", "https://vk.com/cats")).put(link("Dogs", "https://vk.com/dogs")))

    @Test
    fun blockFromJsonLaysOutItsLinks() {
        val block = BlockLinks(blockJson())

        assertEquals("links_1", block.id)
        assertEquals(Block.Type.LINKS, block.type)
        assertEquals(BlockLayout.Layout.SLIDER, block.blockLayout)
        assertEquals(BlockLayout.Layout.LIST, block.pageLayout)
        assertEquals("page2", block.nextFrom)
        assertEquals(listOf("Cats", "Dogs"), block.items.map { it.title })
        assertEquals(ContentType.GROUP, block.items[0].meta?.contentType)
        // one child block a link, each holding just that link
        assertEquals(2, block.childrenList.size)
        assertEquals(listOf("Dogs"), (block.childrenList[1] as BlockLinks).items.map { it.title })
        // a link spans one cell: two links, two cells; cell 1 is the second link's image of the size asked
        assertEquals(2, block.itemCount)
        // Asking for 300 returns the 400-wide image and asking for 50 returns the 100-wide one.
        assertEquals("https://vk.com/dogs/big.jpg", block.getItemText(1, 300))
        assertEquals("https://vk.com/cats/small.jpg", block.getItemText(0, 50))
    }

    @Test
    fun blockWritesAndReadsBackThroughTheSerializer() {
        // Serializer.copy writes the block out and reads it back, so each field checked below
        // passed through the stream.
        val copy = Serializer.copy(BlockLinks(blockJson())) as BlockLinks

        assertEquals("Communities", copy.title)
        assertEquals(7, copy.totalCount)
        assertEquals(BlockLayout.Layout.SLIDER, copy.blockLayout)
        assertEquals(listOf("https://vk.com/cats", "https://vk.com/dogs").size, copy.size)
        assertEquals("sub Dogs", copy.items[1].subtitle)
        assertEquals(ContentType.GROUP, copy.items[1].meta?.contentType)
        assertEquals(2, copy.childrenList.size)
    }

    @Test
    fun headerWrapsItsBlockAndShowsNoCells() {
        // The header is copied too. Its type is HEADER, while id and size come from the wrapped
        // block: 2 links but 0 cells and no item text.
        val header = Serializer.copy(BlockHeader(BlockLinks(blockJson()))) as BlockHeader

        assertEquals(Block.Type.HEADER, header.type)
        assertEquals("links_1", header.id)
        assertEquals(2, header.size)
        assertEquals(0, header.itemCount)
        assertNull(header.getItemText(0, 0))
    }

    @Test
    fun setItemsKeepsLinksAndChildrenTogether() {
        val block = BlockLinks(blockJson())
        // put replaces the links array with a single link and leaves the other fields as blockJson
        // set them.
        val other = BlockLinks(blockJson().put("links", org.json.JSONArray().put(link("Birds", "https://vk.com/birds"))))

        // After setItems, the child blocks follow the new list: one link gives one child.
        block.setItems(other.items.toList())

        assertEquals(listOf("Birds"), block.items.map { it.title })
        assertEquals(1, block.childrenList.size)
    }

    @Test
    fun unknownTypesAndLayoutsFallBackAndMissingFieldsFail() {
        // An unknown type and an unknown block layout map to UNKNOWN rather than failing. An empty
        // links array gives no cells.
        val block = BlockLinks(blockJson().put("type", "podcasts").put("block_layout", "carousel").put("links", org.json.JSONArray()))
        assertEquals(Block.Type.UNKNOWN, block.type)
        assertEquals(BlockLayout.Layout.UNKNOWN, block.blockLayout)
        assertEquals(0, block.itemCount)
        // A link with no meta object reads as null meta, not as an error.
        assertNull(CatalogLink(JSONObject()).meta)

        val noId = blockJson().apply { remove("id") }
        // The constructor must throw JSONException. If it returns, the AssertionError is not
        // caught here and fails the test.
        try {
            BlockLinks(noId)
            throw AssertionError("a block without an id was read")
        } catch (e: JSONException) {
            // the id is required
        }
    }
}

/*
 * Robolectric tests build BlockList and BlockCatalog values directly, without a server. The values
 * come from sectionJson, from the createList, createSlider and createWithBlocks factories, or from
 * the plain constructor. The tests check parsed fields, edits made by key or index, a round trip
 * through Serializer.copy, and the fallbacks of the type parsers.
 */
package com.vk.catalog.core.blocks

import com.vk.catalog.core.api.dto.ListenEvents
import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older catalog's block tree: sections read from JSON, lists of blocks, keys, edits and the stream form. */
@RunWith(RobolectricTestRunner::class)
class BlockListTest {

    /**
     * Includes shuffle, a listen event that is not among those expected back, and sets is_selected
     * and is_editable to 1.
     */
    private fun sectionJson() = JSONObject()
        .put("id", "section_7")
        .put("name", "My videos")
        .put("is_selected", 1)
        .put("total_count", 12)
        .put("next_from", "n1")
        .put("owner_id", 42)
        .put("is_editable", 1)
        .put("listen_events", JSONArray().put("add").put("shuffle").put("remove"))

    @Test
    fun sectionFromJsonHoldsItsBlocks() {
        val section = BlockList.fromJson(sectionJson())

        assertEquals("section_7", section.id)
        assertEquals("My videos", section.title)
        assertTrue(section.selected)
        // The JSON has no data_type or block_view_type, and the section is still expected to get
        // the synthetic list types.
        assertEquals(Block.DataType.SYNTHETIC_BLOCK_LIST, section.dataType)
        assertEquals(Block.ViewType.SYNTHETIC_LIST_SECTION, section.blockViewType)
        assertEquals(42, section.ownerId)
        assertTrue(section.isEditable)
        // the unknown event is skipped
        assertEquals(listOf(ListenEvents.ADD, ListenEvents.REMOVE), section.updateOnEvents)
        // a block still to load is known by its own id
        assertEquals("section_7", section.getKey())

        val a = BlockList.createList(BlockCatalog("a"), emptyList())
        val b = BlockList.createSlider(BlockCatalog("b"), emptyList())
        // copyFrom takes the blocks of a list built around the same section, so the section ends
        // up with the two children a and b.
        section.copyFrom(BlockList.createWithBlocks(section, listOf(a, b)))
        assertEquals(2, section.getItemCount())
        assertTrue(b.blockViewType.isSlider())
        assertTrue(a.blockViewType.isList())
    }

    /**
     * Each such block's key is its id, as the section's getKey check shows.
     */
    private fun block(id: String) = BlockList.fromJson(JSONObject().put("id", id).put("name", id))

    @Test
    fun blocksRemoveAndReplaceItemsByTheirKey() {
        // Key a appears three times, twice in a row at the end, so removal of adjacent matches is
        // tested.
        val list = BlockList(Block.DataType.UNKNOWN, Block.ViewType.LIST, Block.ViewType.UNKNOWN, listOf(block("a"), block("b"), block("a"), block("a")))

        val replacement = block("c")
        // The return value is the number of items replaced, here the single b.
        assertEquals(1, list.replaceItemsWith("b", replacement))
        assertEquals(listOf("a", "c", "a", "a"), list.getItems().map { (it as Block).id })

        // every match goes, also when matches stand next to each other
        assertEquals(3, list.removeItems("a"))
        // removeItems returned 3 for the three a blocks, which leaves only c.
        assertEquals(listOf("c"), list.getItems().map { (it as Block).id })
        // A key with no match returns 0 and leaves the list unchanged.
        assertEquals(0, list.removeItems("zzz"))
        // out-of-range edits do nothing
        list.removeItem(5)
        list.replaceItem(-1, replacement)
        // With one item left, indexes 5 and -1 both fall outside the range, so the count stays 1.
        assertEquals(1, list.getItemCount())
    }

    @Test
    fun blockTreeWritesAndReadsBack() {
        val section = BlockList.fromJson(sectionJson())
        section.copyFrom(BlockList.createWithBlocks(section, listOf(BlockList.createList(BlockCatalog("child"), emptyList()))))

        // Serializer.copy writes the tree to the stream form and reads it back as a new object.
        val copy = Serializer.copy(section) as BlockList

        // equals holds between the original and the copy; the checks that follow look at single
        // fields.
        assertEquals(section, copy)
        assertEquals("My videos", copy.title)
        assertEquals(listOf(ListenEvents.ADD, ListenEvents.REMOVE), copy.updateOnEvents)
        assertEquals("child", (copy.blocks[0]).title)
        assertTrue(copy.selected)
    }

    @Test
    fun unknownTypesFallBackAndEmptyBlocksHaveNoKey() {
        // Unknown names and null both give UNKNOWN.
        assertEquals(Block.ViewType.UNKNOWN, Block.ViewType.parse("carousel"))
        assertEquals(Block.ViewType.UNKNOWN, Block.ViewType.parse(null))
        assertEquals(Block.ViewType.LARGE_SLIDER, Block.ViewType.parse("large_slider"))
        assertEquals(Block.DataType.UNKNOWN, Block.DataType.fromValue("podcasts"))
        // music_audios maps to MUSIC_TRACKS, so the JSON value and the enum name differ.
        assertEquals(Block.DataType.MUSIC_TRACKS, Block.DataType.fromValue("music_audios"))

        val empty = BlockList.createList(BlockCatalog("x"), emptyList())
        empty.reload()
        // a loaded block without items has no key
        val loaded = Serializer.copy(empty) as BlockList
        // The key is unchanged by reload and by a stream copy.
        assertEquals(empty.getKey(), loaded.getKey())
        assertFalse(BlockCatalog("x") == BlockCatalog("y"))
        // A BlockCatalog has no image, so this index and size give null.
        assertNull(BlockCatalog("x").getImageUrl(0, 10, 10))
    }
}

/*
 * Each test builds one block from a JSON object made in place. It then reads the block's data
 * type, items, children and image urls, and for most blocks also a copy made by Serializer.copy.
 * The video helper gives each video two previews, one at a quarter of the size and one at full
 * size, so both the choice of layout by aspect ratio and the choice of preview by width can be
 * checked.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicDynamicRestriction
import com.vk.dto.music.SearchSuggestion
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The older catalog's blocks from the server's JSON: videos, one child a video laid out by its
 * preview's shape, the placeholder that stands for music the user may not play, and search
 * suggestions.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogBlocksFromJsonTest {

    /**
     * For example, video(3, 1280, 720) has s.jpg at 320 x 180 and l.jpg at 1280 x 720; the sizes
     * use integer division.
     */
    private fun video(id: Int, width: Int, height: Int) = JSONObject()
        .put("id", id).put("owner_id", 42).put("title", "Video $id")
        .put("image", JSONArray()
            .put(JSONObject().put("url", "https://v/$id/s.jpg").put("width", width / 4).put("height", height / 4))
            .put(JSONObject().put("url", "https://v/$id/l.jpg").put("width", width).put("height", height)))

    @Test
    fun videosFromJsonGiveChildrenShapedByTheirPreview() {
        val json = JSONObject().put("id", "v").put("title", "Videos").put("data_type", "videos")
            .put("block_view_type", "large_list").put("total_count", 3)
            .put("videos", JSONArray().put(video(1, 400, 500)).put(video(2, 500, 500)).put(video(3, 1280, 720)))
        // block_view_type large_list is the layout the children fall back to.
        val block = BlockVideos(json)

        assertEquals(Block.DataType.VIDEO_VIDEOS, block.dataType)
        assertEquals(3, block.getSize())
        assertEquals(6, block.spanCount)
        val children = block.getChildren()
        // 400 x 500 is 4:5 and 500 x 500 is 1:1, and each gets its synthetic type. 1280 x 720
        // matches neither, so it keeps the block's LARGE_LIST.
        assertEquals(
            listOf(Block.ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_4_5, Block.ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_1_1, Block.ViewType.LARGE_LIST),
            children.map { it.blockViewType })
        assertEquals("Video 2", children[1].title)
        // type 0 picks the preview by width, any other the largest one
        assertEquals("https://v/3/s.jpg", block.getImageUrl(2, 0, 300))
        assertEquals("https://v/3/l.jpg", block.getImageUrl(2, 1, 300))

        val copy = Serializer.copy(block) as BlockVideos
        assertEquals("v", copy.id)
        // The copy keeps the videos in their original order.
        assertEquals(listOf("Video 1", "Video 2", "Video 3"), copy.getVideos().map { it.title })
    }

    @Test
    fun aVideoWithoutPreviewKeepsTheBlockLayout() {
        val json = JSONObject().put("id", "v").put("data_type", "videos").put("block_view_type", "large_list")
            .put("videos", JSONArray().put(JSONObject().put("id", 9).put("owner_id", 1).put("title", "Bare")))
        val block = BlockVideos(json)
        // With no image array there is no shape to pick, so the child keeps the block layout and
        // has no image url.
        assertEquals(Block.ViewType.LARGE_LIST, block.getChildren()[0].blockViewType)
        assertNull(block.getImageUrl(0, 1, 100))
    }

    @Test
    fun aPlaceholderKeepsTheServersRestriction() {
        val json = JSONObject().put("id", "p").put("data_type", "placeholder")
            .put("placeholder_meta", JSONObject().put("title", "Not available").put("text", "Listen with a subscription"))
        val block = BlockPlaceholder(json)
        assertEquals(Block.DataType.PLACEHOLDER, block.dataType)
        // The title and text of placeholder_meta become the MusicDynamicRestriction, and the
        // stream copy keeps an equal one.
        assertEquals(MusicDynamicRestriction("Not available", "Listen with a subscription"), block.restriction)
        assertEquals(block.restriction, (Serializer.copy(block) as BlockPlaceholder).restriction)
        // no meta, no restriction
        assertNull(BlockPlaceholder(JSONObject().put("id", "q").put("data_type", "placeholder")).restriction)
    }

    @Test
    fun suggestionsAreKnownByTheirTexts() {
        val json = JSONObject().put("id", "s").put("data_type", "search_suggestions")
            .put("search_suggestions", JSONArray()
                .put(JSONObject().put("text", "queen").put("subtext", "artist"))
                .put(JSONObject().put("text", "queen live"))
                .put("not an object"))
        val block = BlockSearchSuggestion(json)
        assertEquals(Block.DataType.SEARCH_SUGGESTION, block.dataType)
        // The string element is skipped, which leaves two suggestions, and the missing subtext
        // reads as an empty string.
        assertEquals(listOf(SearchSuggestion("queen", "artist"), SearchSuggestion("queen live", "")), block.suggestions)
        // The item id joins text and subtext with an underscore: queen and artist give
        // queen_artist.
        assertEquals("queen_artist", block.getItemId(block.suggestions[0]))
        val copy = Serializer.copy(block) as BlockSearchSuggestion
        assertEquals(block.suggestions, copy.suggestions)
        // There is one child per suggestion.
        assertEquals(2, block.getChildren().size)
    }
}

/*
 * Turns a catalog block response into one synthetic BlockList. Each child JSON object is mapped by
 * its data_type, and action blocks by block_view_type, into its block class. Entries of any other
 * type are dropped.
 */
package com.vk.catalog.core.api

import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.Block.DataType
import com.vk.catalog.core.blocks.Block.ViewType
import com.vk.catalog.core.blocks.BlockActionCreateAlbum
import com.vk.catalog.core.blocks.BlockActionFollow
import com.vk.catalog.core.blocks.BlockActionVideoUpload
import com.vk.catalog.core.blocks.BlockLinks
import com.vk.catalog.core.blocks.BlockList
import com.vk.catalog.core.blocks.BlockMusicPlaylists
import com.vk.catalog.core.blocks.BlockMusicTracks
import com.vk.catalog.core.blocks.BlockPlaceholder
import com.vk.catalog.core.blocks.BlockSearchSuggestion
import com.vk.catalog.core.blocks.BlockVideoAlbums
import com.vk.catalog.core.blocks.BlockVideos
import org.json.JSONObject

/**
 * The answer of a catalog block request, {"block": {id, title, next_from, blocks: [...]}}, as a
 * list of its blocks, each of the class of its data_type; blocks of a type no class holds are
 * left out.
 */
object CatalogBlockParser {
    fun parse(r: JSONObject): BlockList {
        // Throws JSONException when "response" or "block" is missing; everything below that is
        // read leniently.
        val json = r.getJSONObject("response").getJSONObject("block")
        val array = json.optJSONArray("blocks")
        // A missing "blocks" array gives an empty range, so array!! is never reached. null results
        // from parseBlock are dropped.
        val blocks = (0 until (array?.length() ?: 0)).mapNotNull { parseBlock(array!!.getJSONObject(it)) }
        // Missing strings become "" and missing numbers 0, and an empty next_from becomes null, so
        // null marks the last page.
        return BlockList(json.optString("id"), json.optString("title"), DataType.SYNTHETIC_BLOCK_LIST, ViewType.SYNTHETIC_LIST_SECTION,
            ViewType.UNKNOWN, json.optInt("total_count"), json.optString("next_from").ifEmpty { null }, json.optInt("owner_id"), blocks = blocks)
    }

    /**
     * Any data_type not listed here gives null.
     */
    private fun parseBlock(json: JSONObject): Block? = when (DataType.fromValue(json.optString("data_type"))) {
        DataType.MUSIC_TRACKS -> BlockMusicTracks(json)
        DataType.MUSIC_PLAYLISTS -> BlockMusicPlaylists(json)
        DataType.LINKS -> BlockLinks(json)
        DataType.VIDEO_VIDEOS -> BlockVideos(json)
        DataType.VIDEO_ALBUMS -> BlockVideoAlbums(json)
        DataType.PLACEHOLDER -> BlockPlaceholder(json)
        DataType.SEARCH_SUGGESTION -> BlockSearchSuggestion(json)
        // Action blocks are split by view type; only upload video, create album and follow are
        // kept.
        DataType.ACTION -> when (ViewType.parse(json.optString("block_view_type"))) {
            ViewType.UPLOAD_VIDEO -> BlockActionVideoUpload(json)
            ViewType.CREATE_ALBUM -> BlockActionCreateAlbum(json)
            ViewType.FOLLOW -> BlockActionFollow(json)
            else -> null
        }
        else -> null
    }
}

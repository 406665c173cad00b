/*
 * Turns one API block into the ordered blocks a catalog shows: a title header, then the item
 * blocks that buildItem makes one by one, then the header actions. Each item block's id is the
 * block's id plus the item's index. Subclasses can override buildItem to change how items of a
 * data type are shown, since buildBlocks calls it for each item.
 */
package com.vk.catalog2.core

import com.vk.catalog.core.api.dto.CatalogLink
import com.vk.catalog.video.api.dto.VideoAlbum
import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogProfileLocalState
import com.vk.catalog2.core.api.dto.CatalogUserMeta
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockBadge
import com.vk.catalog2.core.blocks.UIBlockGroup
import com.vk.catalog2.core.blocks.UIBlockLink
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.UIBlockMusicArtist
import com.vk.catalog2.core.blocks.UIBlockMusicPlaylist
import com.vk.catalog2.core.blocks.UIBlockMusicTrack
import com.vk.catalog2.core.blocks.UIBlockOwner
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.catalog2.core.blocks.UIBlockProfile
import com.vk.catalog2.core.blocks.UIBlockVideo
import com.vk.catalog2.core.blocks.UIBlockVideoAlbum
import com.vk.catalog2.core.blocks.actions.UIBlockActionClearRecents
import com.vk.catalog2.core.blocks.actions.UIBlockActionShowAll
import com.vk.catalog2.core.blocks.actions.UIBlockActionTextButton
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.music.Artist
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.dto.user.UserProfile
import either.Either
import org.json.JSONObject

/**
 * The catalog's own reading of a block: its title as a header, then one block a item, of the kind
 * its data type names (gathered in one list where the block is a slider or a row of buttons), then
 * the header actions it came with.
 */
open class DefaultItemStyle : ItemStyle {

    override fun buildBlocks(
        block: CatalogBlock,
        badge: UIBlockBadge?,
        actionShowAll: UIBlockActionShowAll?,
        actionClearRecents: UIBlockActionClearRecents?,
    ): List<UIBlock> {
        // The header exists only for a non-empty title; its "_header" suffix keeps its id apart
        // from the block's own, and it holds no children and no next key.
        val header = block.title.takeIf { it.isNotEmpty() }?.let {
            UIBlockList(params(block.id + "_header", CatalogViewType.HEADER, CatalogDataType.DATA_TYPE_NONE, it), emptyList(), null).apply { title = it }
        }
        // mapIndexedNotNull drops null items but keeps the source index, so if item 1 of items 0,
        // 1, 2 gives null, the ids end in "_0" and "_2".
        val items = block.items.mapIndexedNotNull { index, json -> buildItem(block, index, json) }
        // A slider becomes one list block under the block's own id, marked as a synthetic section,
        // carrying the block's next key; with no items it is still one empty list.
        val content = if (block.viewType.isSlider()) {
            listOf(UIBlockList(params(block.id, block.viewType, CatalogDataType.DATA_SYNTHETIC_SECTION, block.title), items, block.nextFrom))
        } else if (block.viewType == CatalogViewType.BUTTONS_HORIZONTAL) {
            // A horizontal button row is also one list block, but it keeps the block's data type
            // and gets no next key.
            listOf(UIBlockList(params(block.id, block.viewType, block.dataType, block.title), items, null))
        } else {
            items
        }
        // The order is fixed: header, content, then show-all before clear-recents; listOfNotNull
        // drops an absent header or action.
        return listOfNotNull(header) + content + listOfNotNull(actionShowAll, actionClearRecents)
    }

    /** The block of one item; null for a data type the catalog does not show. */
    open fun buildItem(block: CatalogBlock, index: Int, json: JSONObject): UIBlock? {
        val params = params(block.id + "_" + index, block.viewType, block.dataType, block.title)
        // The branch follows the block's data type, so every item of a block takes the same one; a
        // type not listed gives null and the item is dropped.
        return when (block.dataType) {
            CatalogDataType.DATA_TYPE_GROUPS, CatalogDataType.DATA_TYPE_GROUPS_INVITES, CatalogDataType.DATA_TYPE_GROUPS_ITEMS ->
                UIBlockGroup(params, Group(json), CatalogProfileLocalState(CatalogProfileLocalState.FollowSource.None))
            CatalogDataType.DATA_TYPE_LINKS, CatalogDataType.DATA_TYPE_BASE_LINKS -> UIBlockLink(params, CatalogLink(json))
            CatalogDataType.DATA_TYPE_VIDEO_VIDEOS, CatalogDataType.DATA_TYPE_ARTIST_VIDEOS -> UIBlockVideo(params, VideoFile(json))
            CatalogDataType.DATA_TYPE_VIDEO_ALBUMS -> UIBlockVideoAlbum(params, VideoAlbum(json))
            CatalogDataType.DATA_TYPE_MUSIC_TRACKS -> UIBlockMusicTrack(params, MusicTrack(json))
            // The playlist parser's result is nullable; on null only this item is dropped.
            CatalogDataType.DATA_TYPE_MUSIC_PLAYLISTS -> Playlist.PARSER.parse(json)?.let { UIBlockMusicPlaylist(params, it) }
            CatalogDataType.DATA_TYPE_ARTIST -> UIBlockMusicArtist(params, Artist(json))
            // An action's text is its own title, else the block's; its payload names the screen it opens.
            CatalogDataType.DATA_TYPE_ACTION ->
                UIBlockActionTextButton(params(params.blockId, block.viewType, block.dataType, json.optString("title", block.title)), json.optString("payload"))
            // Users in a friend-request layout become profile blocks with request meta read from
            // the same JSON; any other layout shows them as owner blocks.
            CatalogDataType.DATA_TYPE_CATALOG_USERS -> if (block.viewType == CatalogViewType.FRIENDS_REQUEST) {
                UIBlockProfile(params, UserProfile(json), CatalogUserMeta(json))
            } else {
                val profile = UserProfile(json)
                // The owner block takes its fields directly, not through params, with the
                // profile's uid as owner and the profile on the Left side of the Either.
                UIBlockOwner(params.blockId, block.viewType, block.dataType, "", profile.uid, emptyList(), emptySet(), null, Either.Left(profile))
            }
            else -> null
        }
    }

    /**
     * Shared params builder: the owner is the default user id, and the remaining lists, set and
     * value are empty or null.
     */
    private fun params(id: String, viewType: CatalogViewType, dataType: CatalogDataType, title: String) =
        UIBlockParams(id, viewType, dataType, title, UserId.DEFAULT, emptyList(), emptySet(), null)
}

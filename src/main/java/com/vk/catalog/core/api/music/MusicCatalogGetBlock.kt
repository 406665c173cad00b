package com.vk.catalog.core.api.music

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.api.CatalogBlockParser
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import org.json.JSONObject

/**
 * audio.getCatalogBlock: the page from [from] of the music catalog's block [blockId] (its blocks,
 * or its items as one block), a page as long as the catalog's page of tracks; [sourceType] names
 * where an owner's block comes from, and [refresh] asks for it fresh.
 */
class MusicCatalogGetBlock(catalog: Catalog, blockId: String, from: String?, sourceType: String = "", refresh: Boolean = false) :
    ApiRequest<BlockList>("audio.getCatalogBlock") {
    init {
        param("block_id", blockId)
        param("start_from", from)
        param("count", catalog.getPageSize(Block.DataType.MUSIC_TRACKS))
        if (sourceType.isNotEmpty()) param("source_type", sourceType)
        if (refresh) param("refresh", true)
    }

    override fun parse(r: JSONObject): BlockList = CatalogBlockParser.parse(r)
}

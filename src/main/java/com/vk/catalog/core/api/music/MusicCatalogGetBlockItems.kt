package com.vk.catalog.core.api.music

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.api.CatalogBlockParser
import com.vk.catalog.core.blocks.BlockList
import org.json.JSONObject

/** audio.getCatalogBlockItems: [count] items of the music catalog's block [blockId] from [from], as one block. */
class MusicCatalogGetBlockItems(catalog: Catalog, blockId: String, from: String?, count: Int) :
    ApiRequest<BlockList>("audio.getCatalogBlockItems") {
    init {
        param("block_id", blockId)
        param("start_from", from)
        param("count", count)
    }

    override fun parse(r: JSONObject): BlockList = CatalogBlockParser.parse(r)
}

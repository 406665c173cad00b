package com.vk.catalog.core.api.video

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.api.CatalogBlockParser
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import org.json.JSONObject

/** video.getCatalogBlockItems: the items of the video catalog's [block] from [from], a page of its data type, as one block. */
class VideoCatalogGetBlockItems(catalog: Catalog, block: Block, from: String?) :
    ApiRequest<BlockList>("video.getCatalogBlockItems") {
    init {
        param("block_id", block.id)
        param("start_from", from)
        param("count", catalog.getPageSize(block.dataType))
    }

    override fun parse(r: JSONObject): BlockList = CatalogBlockParser.parse(r)
}

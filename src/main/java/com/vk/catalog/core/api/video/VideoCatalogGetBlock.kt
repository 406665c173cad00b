package com.vk.catalog.core.api.video

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.api.CatalogBlockParser
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import org.json.JSONObject

/**
 * video.getCatalogBlock: the page from [from] of the video catalog's block [blockId] (its blocks,
 * or its items as one block), a page as long as the catalog's page of videos; [sourceType] names
 * where an owner's block comes from (videos_user, videos_group), and [refresh] asks for it fresh.
 */
class VideoCatalogGetBlock(catalog: Catalog, blockId: String, from: String?, sourceType: String = "", refresh: Boolean = false) :
    ApiRequest<BlockList>("video.getCatalogBlock") {
    init {
        param("block_id", blockId)
        param("start_from", from)
        param("count", catalog.getPageSize(Block.DataType.VIDEO_VIDEOS))
        if (sourceType.isNotEmpty()) param("source_type", sourceType)
        if (refresh) param("refresh", true)
    }

    override fun parse(r: JSONObject): BlockList = CatalogBlockParser.parse(r)
}

package com.vk.catalog2.core.api

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.ConfigParams
import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogResponse
import org.json.JSONObject

/** catalog.getBlockItems: a page of the items of the block [blockId], from the [next] key on. */
class SectionBlocksRequest(private val config: ConfigParams, blockId: String, next: String?) :
    ApiRequest<CatalogResponse<CatalogBlock>>("catalog.getBlockItems") {

    init {
        param("block_id", blockId)
        param("start_from", next)
        param("count", config.count)
    }

    override fun parseResponse(r: JSONObject): CatalogResponse<CatalogBlock> = config.parseBlock(r.getJSONObject("response"))
}

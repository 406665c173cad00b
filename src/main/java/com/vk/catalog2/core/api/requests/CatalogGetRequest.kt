package com.vk.catalog2.core.api.requests

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.ConfigParams
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import org.json.JSONObject

/** catalog.getMarket: the shop's catalog, its sections with their first blocks and the one shown first. */
class CatalogGetRequest(private val config: ConfigParams) : ApiRequest<CatalogResponse<CatalogCatalog>>("catalog.getMarket") {

    init {
        param("need_blocks", true)
    }

    override fun parseResponse(r: JSONObject): CatalogResponse<CatalogCatalog> = config.parseCatalog(r.getJSONObject("response"))
}

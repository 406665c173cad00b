/*
 * Asks catalog.getAudio for the music catalog and hands the "response" object to
 * ConfigParams.parseCatalog.
 */
package com.vk.catalog2.core.api.requests

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.ConfigParams
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import org.json.JSONObject

/** catalog.getAudio: the music catalog's sections, with their blocks when [needBlocks], [count] a section. */
class CatalogGetCatalog(private val config: ConfigParams, needBlocks: Boolean, count: Int) :
    ApiRequest<CatalogResponse<CatalogCatalog>>("catalog.getAudio") {

    init {
        // Sent as a Boolean, unlike the artist request, which sends the number 1.
        param("need_blocks", needBlocks)
        param("count", count)
    }

    /**
     * An answer without "response" makes getJSONObject throw, so the request fails.
     */
    override fun parseResponse(r: JSONObject): CatalogResponse<CatalogCatalog> = config.parseCatalog(r.getJSONObject("response"))
}

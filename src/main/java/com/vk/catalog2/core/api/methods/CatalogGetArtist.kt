/*
 * Asks catalog.getAudioArtist for one artist's catalog, with its blocks. It leaves parsing of the
 * answer to ConfigParams.parseCatalog.
 */
package com.vk.catalog2.core.api.methods

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.ConfigParams
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import org.json.JSONObject

/** catalog.getAudioArtist: the catalog of the artist [artistId], its sections with their blocks. */
class CatalogGetArtist(private val config: ConfigParams, artistId: String) :
    ApiRequest<CatalogResponse<CatalogCatalog>>("catalog.getAudioArtist") {

    init {
        param("artist_id", artistId)
        // Sent as the number 1 to ask for the sections' blocks as well.
        param("need_blocks", 1)
    }

    /**
     * getJSONObject throws when the answer has no "response" object, so such an answer fails the
     * request.
     */
    override fun parseResponse(r: JSONObject): CatalogResponse<CatalogCatalog> = config.parseCatalog(r.getJSONObject("response"))
}

/*
 * Builds the catalog.getSection call for one page of a section's blocks, sending the section id,
 * next key and config's page size, and reads the answer through config.
 */
package com.vk.catalog2.core.api

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.ConfigParams
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import org.json.JSONObject

/** catalog.getSection: a page of the section [sectionId]'s blocks, from the [next] key on. */
class SectionRequest(private val config: ConfigParams, sectionId: String, next: String?) :
    ApiRequest<CatalogResponse<CatalogSection>>("catalog.getSection") {

    init {
        param("section_id", sectionId)
        param("start_from", next)
        param("count", config.count)
    }

    /**
     * The section sits inside "response".
     */
    override fun parseResponse(r: JSONObject): CatalogResponse<CatalogSection> = config.parseSection(r.getJSONObject("response"))
}

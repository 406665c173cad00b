package com.vk.catalog2.core

import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import org.json.JSONObject

/**
 * What a catalog's requests send besides their own parameters, and how their answers are read:
 * [count] items a page.
 */
class ConfigParams(val count: Int = 20) {

    /** catalog.getSection's answer: the section with its blocks. */
    fun parseSection(response: JSONObject): CatalogResponse<CatalogSection> {
        val section = CatalogSection(response.getJSONObject("section"))
        return CatalogResponse(section, section.nextFrom)
    }

    /** A root catalog's answer (catalog.getGroups, catalog.getCatalog): its sections. */
    fun parseCatalog(response: JSONObject): CatalogResponse<CatalogCatalog> =
        CatalogResponse(CatalogCatalog(response.getJSONObject("catalog")), null)

    /** catalog.getBlockItems's answer: the block with a page of its items. */
    fun parseBlock(response: JSONObject): CatalogResponse<CatalogBlock> {
        val block = CatalogBlock(response.getJSONObject("block"))
        return CatalogResponse(block, block.nextFrom)
    }
}

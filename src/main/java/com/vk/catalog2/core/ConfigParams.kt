package com.vk.catalog2.core

import com.vk.catalog2.core.api.dto.CatalogBlock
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

    /** catalog.getBlockItems's answer: the block with a page of its items. */
    fun parseBlock(response: JSONObject): CatalogResponse<CatalogBlock> {
        val block = CatalogBlock(response.getJSONObject("block"))
        return CatalogResponse(block, block.nextFrom)
    }
}

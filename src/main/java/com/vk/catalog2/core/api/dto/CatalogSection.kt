package com.vk.catalog2.core.api.dto

import org.json.JSONObject

/** A catalog section: its id, title and blocks, with the key of its next page of blocks. */
class CatalogSection(val id: String, val title: String, val blocks: List<CatalogBlock>, val nextFrom: String?) {

    constructor(json: JSONObject) : this(
        json.optString("id"),
        json.optString("title"),
        json.optJSONArray("blocks")?.let { array -> (0 until array.length()).map { CatalogBlock(array.getJSONObject(it)) } }.orEmpty(),
        json.optString("next_from").ifEmpty { null },
    )
}

package com.vk.catalog2.core.api.dto

import org.json.JSONObject

/** A catalog's root: its sections (with their first blocks where asked for) and the one shown first. */
class CatalogCatalog(val sections: List<CatalogSection>, val defaultSection: String?) {

    constructor(json: JSONObject) : this(
        json.optJSONArray("sections")?.let { array -> (0 until array.length()).map { CatalogSection(array.getJSONObject(it)) } }.orEmpty(),
        json.optString("default_section").ifEmpty { null },
    )
}

package com.vk.catalog2.core.api.dto

import com.vk.catalog2.core.blocks.UIBlockBadge
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A block of a catalog section as the API gives it: its id, title, data type and layout, the
 * items it holds (of its data type) and the key of its next page of items.
 */
class CatalogBlock(
    val id: String,
    val title: String,
    val dataType: CatalogDataType,
    val viewType: CatalogViewType,
    val items: List<JSONObject>,
    val nextFrom: String?,
    val badge: UIBlockBadge.Badge? = null,
) {
    constructor(json: JSONObject) : this(
        json.optString("id"),
        json.optString("title"),
        CatalogDataType.fromId(json.optString("data_type")),
        CatalogViewType.fromId(json.optJSONObject("layout")?.optString("name")),
        json.optJSONArray("items")?.let { array -> (0 until array.length()).map { array.getJSONObject(it) } }.orEmpty(),
        json.optString("next_from").ifEmpty { null },
        json.optJSONObject("badge")?.let { UIBlockBadge.Badge(it) },
    )

    /** The block's badge as a block of its own; null where it has none. */
    fun badgeBlock(): UIBlockBadge? = badge?.let {
        UIBlockBadge(UIBlockParams(id + "_badge", viewType, dataType, title, UserId.DEFAULT, emptyList(), emptySet(), null), it)
    }
}

package com.vk.catalog2.core.api.dto.layout

import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * The layout of a catalog block as the server gives it ("layout"): the view type it names, whether
 * it is active, its order and its title. Layouts with more fields extend it.
 */
open class CatalogLayout : Serializer.StreamParcelableAdapter {

    val viewType: CatalogViewType
    val isActive: Boolean
    val order: Int
    val title: String

    constructor(viewType: CatalogViewType, isActive: Boolean, order: Int, title: String) {
        this.viewType = viewType
        this.isActive = isActive
        this.order = order
        this.title = title
    }

    constructor(json: JSONObject) : this(
        CatalogViewType.fromId(json.optString("name")),
        json.optBoolean("is_active", true),
        json.optInt("order"),
        json.optString("title")
    )

    /** Reads the fields in the order [writeToSerializer] writes them. */
    constructor(serializer: Serializer) : this(
        CatalogViewType.fromId(serializer.readString()),
        serializer.readBoolean(),
        serializer.readInt(),
        serializer.readString().orEmpty()
    )

    open fun writeToSerializer(s: Serializer) {
        s.writeString(viewType.id)
        s.writeBoolean(isActive)
        s.writeInt(order)
        s.writeString(title)
    }

    final override fun serializeTo(s: Serializer) = writeToSerializer(s)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatalogLayout) return false
        return viewType == other.viewType && isActive == other.isActive && order == other.order && title == other.title
    }

    override fun hashCode(): Int {
        var result = viewType.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + order
        result = 31 * result + title.hashCode()
        return result
    }
}

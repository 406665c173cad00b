/*
 * A catalog UI block that carries a list of filters to show and the id of a related action block,
 * on top of the base UIBlock fields. It is serialized by writing the base fields first and then
 * actionBlockId and filters, and the Serializer constructor reads them back in that same order.
 * equals and hashCode combine the base block comparison with both extra fields, while stableKey
 * relies on blockId alone.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.core.serialize.Serializer
import java.util.Objects

class UIBlockActionShowFilters : UIBlock {

    private val actionBlockId: String
    val filters: List<CatalogFilterData>

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        ref: String,
        version: Int,
        reactOnEvents: List<String>,
        actionBlockId: String,
        filters: List<CatalogFilterData>
    ) : super(blockId, viewType, dataType, ref, version, reactOnEvents) {
        this.actionBlockId = actionBlockId
        this.filters = filters
    }

    constructor(s: Serializer) : super(s) {
        // A null string becomes empty. A null filter list instead throws at the !!, so the stream
        // must hold a list at this position.
        this.actionBlockId = s.readString().orEmpty()
        this.filters = s.readArrayList<CatalogFilterData>(CatalogFilterData::class.java.classLoader)!!
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeString(actionBlockId)
        s.writeParcelableList(filters)
    }

    override fun equals(other: Any?): Boolean {
        if (other is UIBlockActionShowFilters && UIBlock.baseEquals(this, other)) {
            return actionBlockId == other.actionBlockId &&
                    filters == other.filters
        }

        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(UIBlock.baseHashCode(this), actionBlockId, filters)
    }

    /**
     * The key ignores filters and actionBlockId, so blocks that differ only in those fields share
     * one key.
     */
    override val stableKey: String
        get() = blockId

    override fun toString(): String {
        return "ACTION_SHOW_FILTERS[${viewType}]: ${blockId}"
    }

    /**
     * Passes the same filters and reactOnEvents list references, so the copy shares those lists
     * with this block.
     */
    override fun copy() : UIBlockActionShowFilters{
        return UIBlockActionShowFilters(
            blockId,
            viewType,
            dataType,
            ref,
            version,
            reactOnEvents,
            actionBlockId,
            filters
        )
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockActionShowFilters> = object : Serializer.Creator<UIBlockActionShowFilters> {
            override fun createFromSerializer(serializer: Serializer): UIBlockActionShowFilters {
                return UIBlockActionShowFilters(serializer)
            }

            override fun newArray(size: Int): Array<UIBlockActionShowFilters?> {
                return arrayOfNulls(size)
            }
        }
    }
}

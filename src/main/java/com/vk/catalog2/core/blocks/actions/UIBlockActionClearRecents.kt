/*
 * Defines a catalog action block that carries a list of block ids on top of the shared block
 * fields. It can be built from values or rebuilt from a Serializer, and copy, equals, hashCode and
 * toString all take the list into account.
 */
package com.vk.catalog2.core.blocks.actions

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.extensions.copyList
import com.vk.core.serialize.readStringList
import com.vk.core.serialize.Serializer
import java.util.Objects

class UIBlockActionClearRecents : UIBlockAction {

    val blockIds: List<String>

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        ref: String,
        index: Int,
        reactOnEvents: List<String>,
        blockIds: List<String>
    ) : super(blockId, viewType, dataType, ref, index, reactOnEvents) {
        this.blockIds = blockIds
    }

    constructor(s: Serializer) : super(s) {
        // A missing list is read as empty, so blockIds is never null after deserialization.
        blockIds = s.readStringList().orEmpty()
    }

    val actionId: String
        get() = blockId

    override fun copy() =
        UIBlockActionClearRecents(
            blockId,
            viewType,
            dataType,
            ref,
            index,
            reactOnEvents,
            blockIds.copyList()
        )

    override fun toString(): String {
        // joinToString uses its default ", " separator, so ids a and b print as "a, b" after the
        // view type.
        return "ACTION[$viewType]: ${blockIds.joinToString { it }}"
    }

    override fun equals(other: Any?): Boolean {
        return other is UIBlockActionClearRecents && UIBlock.isEqualBlock(this, other) &&
                blockIds == other.blockIds
    }

    override fun hashCode(): Int {
        // Combines the shared block hash with the list, matching the fields that equals compares.
        return Objects.hash(UIBlock.blockHash(this), blockIds)
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        // The list is written after the base fields, the same order the Serializer constructor
        // reads them back.
        s.writeStringList(blockIds)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockActionClearRecents> =
            object : Serializer.Creator<UIBlockActionClearRecents> {
                // Rebuilds an instance through the Serializer constructor.
                override fun createFromSerializer(s: Serializer) = UIBlockActionClearRecents(s)

                override fun newArray(size: Int) = arrayOfNulls<UIBlockActionClearRecents>(size)
            }
    }
}

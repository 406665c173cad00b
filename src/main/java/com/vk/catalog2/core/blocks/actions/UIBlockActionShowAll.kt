/*
 * Defines a catalog action block that adds a title and a section id to the shared block fields.
 * Instances are built from values or rebuilt from a Serializer, and serializeTo writes the base
 * fields, then title, then sectionId, in the order the Serializer constructor reads them back.
 */
package com.vk.catalog2.core.blocks.actions

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.serialize.Serializer
import java.util.Objects

class UIBlockActionShowAll : UIBlockAction {

    /**
     * Only ever assigned in the constructors and kept private, so it is visible through toString
     * and equals only.
     */
    private var title: String
    val sectionId: String

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        ref: String,
        index: Int,
        reactOnEvents: List<String>,
        title: String,
        sectionId: String
    ) : super(blockId, viewType, dataType, ref, index, reactOnEvents) {
        this.title = title
        this.sectionId = sectionId
    }

    constructor(s: Serializer) : super(s) {
        // Missing strings become empty, so neither field is null after deserialization.
        title = s.readString().orEmpty()
        sectionId = s.readString().orEmpty()
    }

    val actionId: String
        get() = blockId

    override fun copy() =
        UIBlockActionShowAll(
            blockId,
            viewType,
            dataType,
            ref,
            index,
            reactOnEvents,
            title,
            sectionId,
        )

    override fun toString(): String {
        // Shows only the title; sectionId does not appear here even though equals compares it.
        return "ACTION[${viewType}]: ${title}"
    }

    override fun equals(other: Any?): Boolean {
        // Two actions with the same block fields and title still differ when their section ids
        // differ.
        return other is UIBlockActionShowAll && UIBlock.isEqualBlock(this, other) &&
                title == other.title && sectionId == other.sectionId
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, so equal instances hash alike.
        return Objects.hash(UIBlock.blockHash(this), title, sectionId)
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeString(title)
        s.writeString(sectionId)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockActionShowAll> =
            object : Serializer.Creator<UIBlockActionShowAll> {
                override fun createFromSerializer(s: Serializer) = UIBlockActionShowAll(s)

                override fun newArray(size: Int) = arrayOfNulls<UIBlockActionShowAll>(size)
            }
    }
}

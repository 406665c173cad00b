/*
 * Defines a drag-and-drop action for a catalog block. It can be built from explicit block fields
 * or read back through a Serializer, and UIBlockDragDropAction handles all of those fields.
 * Equality and hashing go through the UIBlockAction companion helpers, copy rebuilds a fresh
 * instance, and CREATOR lets the serializer recreate this exact type.
 */
package com.vk.catalog2.core.blocks.actions.dragndrop

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlockHint
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId

class UIBlockActionDnDEdit : UIBlockDragDropAction {
    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        subtitle: String?,
        ownerId: UserId,
        tags: List<String>,
        hint: UIBlockHint?
    ) : super(
        blockId, viewType, dataType, subtitle, ownerId, tags, hint
    )

    constructor(s: Serializer) : super(s)

    override val stableKey: String
        get() = blockId

    override fun equals(other: Any?): Boolean {
        // Because of the type check, an edit action never equals a reorder action, even when every
        // shared field matches.
        if (other !is UIBlockActionDnDEdit) return false
        return UIBlockAction.companion.isEqual(this, other)
    }

    override fun hashCode(): Int = UIBlockAction.companion.hash(this)
    override fun copyAction(): UIBlockAction = copy()
    /**
     * Builds a new tags list and calls copy on ownerId and hint, passing a null hint through as
     * null.
     */
    override fun copy(): UIBlockActionDnDEdit =
        UIBlockActionDnDEdit(
            blockId,
            viewType,
            dataType,
            subtitle,
            ownerId.copy(),
            tags.toList(),
            hint?.copy()
        )

    override fun toString(): String = "${javaClass.simpleName}<[$viewType]>"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockActionDnDEdit> =
            object : Serializer.Creator<UIBlockActionDnDEdit> {
                override fun createFromSerializer(s: Serializer) = UIBlockActionDnDEdit(s)
                override fun newArray(size: Int) = Array<UIBlockActionDnDEdit?>(size) { null }
            }
    }
}

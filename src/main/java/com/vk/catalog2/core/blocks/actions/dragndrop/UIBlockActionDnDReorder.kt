/*
 * Works like the edit action but is a separate reorder action type. It keeps the block fields in
 * UIBlockDragDropAction, compares and hashes them through the UIBlockAction companion, rebuilds
 * itself on copy, and exposes CREATOR so the serializer can recreate it.
 */
package com.vk.catalog2.core.blocks.actions.dragndrop

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlockHint
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId

class UIBlockActionDnDReorder : UIBlockDragDropAction {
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

    /**
     * The key is blockId alone, so a reorder action has the same stable key as the edit action for
     * the same block id.
     */
    override val stableKey: String
        get() = blockId

    override fun equals(other: Any?): Boolean {
        // Every other class, including the edit action, is rejected before the field comparison
        // runs.
        if (other !is UIBlockActionDnDReorder) return false
        return UIBlockAction.companion.isEqual(this, other)
    }

    override fun hashCode(): Int = UIBlockAction.companion.hash(this)
    override fun copyAction(): UIBlockAction = copy()
    override fun copy(): UIBlockActionDnDReorder =
        UIBlockActionDnDReorder(
            blockId,
            viewType,
            dataType,
            subtitle,
            ownerId.copy(),
            tags.toList(),
            hint?.copy()
        )

    /**
     * Prints only the class name and view type, not blockId or the other fields.
     */
    override fun toString(): String = "${javaClass.simpleName}<[$viewType]>"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockActionDnDReorder> =
            object : Serializer.Creator<UIBlockActionDnDReorder> {
                override fun createFromSerializer(s: Serializer) = UIBlockActionDnDReorder(s)
                override fun newArray(size: Int) = Array<UIBlockActionDnDReorder?>(size) { null }
            }
    }
}

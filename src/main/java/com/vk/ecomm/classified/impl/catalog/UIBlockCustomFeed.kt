/*
 * Catalog block that carries a feed id and a title for a custom feed on top of the base UIBlock
 * fields. It can be built from values or read back from a Serializer. serializeTo, equals,
 * hashCode and copy all include both extra fields.
 */
package com.vk.ecomm.classified.impl.catalog

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockHint
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import common.CollectionUtils
import common.UniqueKeyProvider
import java.util.Objects

class UIBlockCustomFeed : UIBlock, UniqueKeyProvider {
    val feedId: String
    private val feedTitle: String

    constructor(
        id: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        ref: String?,
        ownerId: UserId,
        sourceIds: List<String>,
        dragDropActions: Set<UIBlockDragDropAction>,
        hint: UIBlockHint?,
        feedId: String,
        feedTitle: String
    ) : super(id, viewType, dataType, ref, ownerId, sourceIds, dragDropActions, hint) {
        this.feedId = feedId
        this.feedTitle = feedTitle
    }

    /**
     * Reads feedId and then feedTitle after the base fields, the same order serializeTo writes
     * them; changing one side without the other breaks restoring.
     */
    constructor(serializer: Serializer) : super(serializer) {
        feedId = serializer.readString()
        feedTitle = serializer.readString()
    }

    override fun getUniqueKey(): String {
        // Keyed by block id only, so two blocks with the same id but different feeds share a key.
        return getBlockId()
    }

    /**
     * title resolves to feedTitle through getTitle, so equality covers the base fields, feed id
     * and title, which matches hashCode.
     */
    override fun equals(other: Any?) = other is UIBlockCustomFeed && UIBlock.baseEquals(this, other) && feedId == other.feedId && title == other.title

    override fun getTitle() = feedTitle

    override fun hashCode() = Objects.hash(UIBlock.baseHashCode(this), feedId, title)

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeString(feedId)
        serializer.writeString(title)
    }

    /**
     * Builds a new block with the same values, passing ownerId, source ids, drag-drop actions and
     * hint through their copy helpers.
     */
    override fun copy() = UIBlockCustomFeed(
        id = getBlockId(),
        viewType = getViewType(),
        dataType = getDataType(),
        ref = getRef(),
        ownerId = ownerId.copy(),
        sourceIds = CollectionUtils.copyOf(getSourceIds()),
        dragDropActions = UIBlock.copyDragDropActions(getDragDropActions()),
        hint = getHint()?.copy(),
        feedId = feedId,
        feedTitle = title
    )

    override fun toString(): String {
        return "CUSTOM_FEED[$feedId] ($title)"
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.StreamCreator<UIBlockCustomFeed?> = object : Serializer.StreamCreator<UIBlockCustomFeed?> {
            // Rebuilds blocks of this type from a stream; newArray returns an all-null array of
            // the requested size.
            override fun createFromSerializer(serializer: Serializer): UIBlockCustomFeed? {
                return UIBlockCustomFeed(serializer)
            }

            override fun newArray(size: Int): Array<UIBlockCustomFeed?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * A catalog block that carries the id and title of a custom feed. It is built either from its
 * fields or from a Serializer, and serializeTo writes the base block, then the feed id, then the
 * title, which is the order the reading constructor expects. equals, hashCode and copy all take
 * the feed id and title into account alongside the base block data.
 */
package com.vk.ecomm.classified.impl.catalog.common

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockHint
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import java.util.Objects
import xsna.TitledBlock
import xsna.copyList

class UIBlockCustomFeed : UIBlock, TitledBlock {

    private val customFeedId: String

    private val feedTitle: String

    /**
     * Reads the two strings in the order serializeTo writes them; a null string throws on the !!.
     */
    constructor(reader: Serializer) : super(reader) {
        customFeedId = reader.readString()!!
        feedTitle = reader.readString()!!
    }

    override fun serializeTo(target: Serializer) {
        super.serializeTo(target)
        // These writes must stay in the same order as the reads in the Serializer constructor.
        target.writeString(customFeedId)
        target.writeString(getTitle())
    }

    /**
     * viewType and dataType are nullable here but must be non-null, since the !! throws otherwise;
     * a null dragDropActionSet becomes an empty set.
     */
    @Suppress("LONG_PARAMETER_LIST")
    constructor(
        blockId: String,
        viewType: CatalogViewType?,
        dataType: CatalogDataType?,
        blockTitle: String?,
        ownerId: UserId,
        tags: List<String>,
        dragDropActionSet: Set<UIBlockDragDropAction>?,
        hint: UIBlockHint?,
        customFeedId: String,
        title: String,
    ) : super(blockId, viewType!!, dataType!!, blockTitle, ownerId, tags, dragDropActionSet.orEmpty(), hint) {
        this.customFeedId = customFeedId
        this.feedTitle = title
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockCustomFeed> =
            object : Serializer.Creator<UIBlockCustomFeed> {
                override fun createFromSerializer(reader: Serializer) = UIBlockCustomFeed(reader)
                override fun newArray(size: Int) = arrayOfNulls<UIBlockCustomFeed>(size)
            }
    }

    /**
     * The key comes from blockId alone, so two blocks with the same id share a key even when their
     * feeds differ.
     */
    override val stableKey: String get() = blockId

    override fun getTitle(): String = feedTitle

    override fun equals(other: Any?) =
        other is UIBlockCustomFeed &&
            UIBlock.baseEquals(this, other) &&
            customFeedId == other.customFeedId &&
            getTitle() == other.getTitle()

    override fun hashCode() = Objects.hash(UIBlock.baseHashCode(this), customFeedId, getTitle())

    /**
     * Owner id, tags, drag-drop actions and hint are each copied through their own helpers; the
     * feed id and title strings are passed as they are.
     */
    override fun copy() = UIBlockCustomFeed(
        blockId = blockId,
        viewType = viewType,
        dataType = dataType,
        blockTitle = subtitle,
        ownerId = ownerId.copy(),
        tags = tags.copyList(),
        dragDropActionSet = UIBlock.copyDragDropActions(dragDropActionSet),
        hint = hint?.copy(),
        customFeedId = customFeedId,
        title = getTitle()
    )

    fun getFeedId(): String = customFeedId

    /**
     * For feed id "abc" and title "Cars" this gives "CUSTOM_FEED[abc] (Cars)".
     */
    override fun toString(): String = "CUSTOM_FEED[$customFeedId] (${getTitle()})"
}

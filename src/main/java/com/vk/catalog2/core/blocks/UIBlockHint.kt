/*
 * Represents a catalog hint block carrying an id, title, text, hint type, a flag and a list of
 * actions, and moves it through a Serializer. The Serializer constructor reads these fields after
 * the base UIBlock part in the same order serializeTo writes them. The field constructor always
 * hands the base a null trackStat. Its stable key is the hint id rather than the block id, and
 * copy duplicates each non-null action through copyAction.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogHint
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import java.util.Objects
import shared.toStringForAnalytics

class UIBlockHint : UIBlock {

    override val stableKey: String
        get() = id

    val id: String
    val title: String
    val text: String
    val type: CatalogHint.HintType
    val flagged: Boolean
    val actions: List<UIBlockAction?>

    constructor(s: Serializer) : super(s) {
        // Absent strings become empty, so id, title and text are never null. An absent type string
        // is passed to fromValue as an empty string.
        this.id = s.readString() ?: ""
        this.title = s.readString() ?: ""
        this.text = s.readString() ?: ""
        this.type = CatalogHint.HintType.fromValue(s.readString() ?: "")
        this.flagged = s.readBoolean()
        // A missing action list is read as empty. Its entries keep the nullable type they are
        // declared with.
        this.actions = s.readStreamParcelableList<UIBlockAction>(UIBlockAction::class.java.classLoader).orEmpty()
    }

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        subtitle: String?,
        ownerId: UserId,
        tags: List<String>,
        dragDropActionSet: Set<UIBlockDragDropAction>,
        id: String,
        title: String,
        text: String,
        type: CatalogHint.HintType,
        flagged: Boolean,
        actions: List<UIBlockAction?>
    ) : super(blockId, viewType, dataType, subtitle, ownerId, tags, dragDropActionSet, null) {
        this.id = id
        this.title = title
        this.text = text
        this.type = type
        this.flagged = flagged
        this.actions = actions
    }

    override fun serializeTo(s: Serializer) {
        // The writing order must match the reading order in the Serializer constructor field by
        // field, because the values carry no names.
        super.serializeTo(s)
        s.writeString(id)
        s.writeString(title)
        s.writeString(text)
        // The type is stored as its value string, which fromValue maps back on read.
        s.writeString(type.value)
        s.writeBoolean(flagged)
        s.writeStreamParcelableList(actions)
    }

    override fun equals(other: Any?): Boolean {
        return other is UIBlockHint && UIBlock.areContentEqual(
            this,
            other
        ) && id == other.id && title == other.title && text == other.text && flagged == other.flagged && actions == other.actions
    }

    override fun hashCode(): Int = Objects.hash(
        UIBlock.hashOf(this),
        id,
        title,
        text,
        type,
        flagged,
        actions
    )

    /**
     * Null actions stay null in the copy, and every other action is duplicated through copyAction
     * rather than shared.
     */
    override fun copy(): UIBlockHint = UIBlockHint(
        blockId,
        viewType,
        dataType,
        subtitle,
        ownerId.copy(),
        tags.toList(),
        dragDropActionSet.copyToSet(),
        id,
        title,
        text,
        type,
        flagged,
        actions.map { it?.copyAction() }
    )

    public override fun toString(): String = "${this.toStringForAnalytics()}<[${viewType}]: $id>"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockHint> = object : Serializer.Creator<UIBlockHint> {
            override fun createFromSerializer(s: Serializer): UIBlockHint {
                return UIBlockHint(s)
            }

            override fun newArray(size: Int): Array<UIBlockHint?> {
                return arrayOfNulls(size)
            }
        }
    }
}

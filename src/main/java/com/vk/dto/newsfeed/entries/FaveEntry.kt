/*
 * Wraps a FaveItem as a feed entry of type 22 with a flag beside it, and passes it through
 * Serializer streams as the item followed by the flag. The copy methods never change an entry;
 * each builds a new one, changing tags or content through the item's withTags and withContent.
 * Attachments and owner are taken from the item's content through FaveHelper.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import com.vk.dto.fave.Favable
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.AttachmentHolder
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.SerializableEntry
import com.vk.fave.FaveHelper
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.Faveable

class FaveEntry(val faveItem: FaveItem, val faveFlag: Boolean) : NewsEntry(), AttachmentHolder, SerializableEntry, Faveable {
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<FaveEntry> {
            override fun createFromSerializer(s: Serializer) = FaveEntry(s)
            override fun newArray(size: Int) = arrayOfNulls<FaveEntry>(size)
        }
    }

    constructor(s: Serializer) : this(s.readParcelable<FaveItem>(FaveItem::class.java.classLoader)!!, s.readBoolean())

    override fun tags(): List<FaveTag> = faveItem.tags
    override val type: Int
        get() = 22

    fun copyWithItem(item: FaveItem): FaveEntry {
        return FaveEntry(item, faveFlag)
    }

    fun copyWithFlag(faveFlag: Boolean): FaveEntry {
        return FaveEntry(faveItem, faveFlag)
    }

    override fun copyWithTags(newTags: List<FaveTag>): FaveEntry {
        return copyWithItem(faveItem.withTags(newTags))
    }

    fun copyWithContent(content: Favable): FaveEntry {
        return copyWithItem(faveItem.withContent(content))
    }

    override fun getAttachments(): List<Attachment> = FaveHelper.getAttachments(faveItem.content)
    override fun getOwner(): Owner? = FaveHelper.getOwner(faveItem.content)

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(this.faveItem)
        s.writeBoolean(faveFlag)
    }

    /**
     * Two entries are equal when their items are equal and faveFlag is ignored, so copyWithFlag
     * yields an entry equal to the original; hashCode likewise uses only the item.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaveEntry

        if (faveItem != other.faveItem) return false

        return true
    }

    override fun hashCode(): Int {
        return faveItem.hashCode()
    }
}

package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.stories.entities.StorySharingInfo
import com.vk.dto.stories.model.StoryBackground
import com.vk.dto.stories.model.StoryEntry
import java.util.Date

/**
 * Base of all story advices. Subclasses write their own fields after these and must read them back
 * in the same order after calling the Serializer constructor.
 */
abstract class Advice : Serializer.StreamParcelableAdapter {

    private val type: AdviceType

    private val title: String

    private val description: String

    private val timestamp: Long

    private val id: Int

    private val ownerId: UserId

    private val unseen: Boolean

    private val link: String?

    var background: StoryBackground? = null

    abstract val photo: Photo?

    open val previewPhoto: Photo?
        get() = photo

    constructor(
        type: AdviceType,
        title: String,
        description: String,
        timestamp: Long,
        id: Int,
        ownerId: UserId,
        unseen: Boolean,
        link: String?
    ) {
        this.type = type
        this.title = title
        this.description = description
        this.timestamp = timestamp
        this.id = id
        this.ownerId = ownerId
        this.unseen = unseen
        this.link = link
    }

    fun getId() = id

    fun getOwnerId() = ownerId

    fun getLink() = link

    fun getType() = type

    fun getTitle() = title

    fun getDescription() = description

    /**
     * timestamp is in seconds and Date expects milliseconds, e.g. 1500 becomes Date(1500000).
     */
    fun getDate() = Date(timestamp * 1000)

    open val sharingInfo: StorySharingInfo? = null
    open val isSharable = true

    fun toStoryEntry(): StoryEntry = StoryEntry().apply {
        advice = this@Advice
        seen = this@Advice.unseen
        this.ownerId = this@Advice.ownerId.value.toInt()
        this.id = this@Advice.id
        this.photo = this@Advice.photo
    }

    /**
     * A null link is passed as an empty string in both link positions of StorySharingInfo.
     */
    fun toSharingInfo(
        type: Int,
        name: String,
        url: String,
        ownerId: UserId? = null,
        itemId: Long? = null
    ) =
        StorySharingInfo(type, ownerId?.value, itemId, null, url, link ?: "", name, link ?: "", false, false)

    constructor(serializer: Serializer) {
        // type is stored by ordinal, so reordering or inserting AdviceType constants changes how
        // stored data reads back. An ordinal past the end throws.
        type = AdviceType.values()[serializer.readInt()]
        // Null strings read back as empty strings, and a missing ownerId as UserId.DEFAULT, so
        // these fields stay non-null.
        title = serializer.readString() ?: ""
        description = serializer.readString() ?: ""
        timestamp = serializer.readLong()
        id = serializer.readInt()
        ownerId = serializer.readParcelable(UserId::class.java.classLoader) ?: UserId.DEFAULT
        unseen = serializer.readBoolean()
        link = serializer.readString()
        background = serializer.readStreamParcelable(StoryBackground::class.java.classLoader)
    }

    /**
     * Must mirror the Serializer constructor field by field.
     */
    override fun serializeTo(serializer: Serializer) {
        serializer.writeInt(type.ordinal)
        serializer.writeString(title)
        serializer.writeString(description)
        serializer.writeLong(timestamp)
        serializer.writeInt(id)
        serializer.writeParcelable(ownerId)
        serializer.writeBoolean(unseen)
        serializer.writeString(link)
        serializer.writeStreamParcelable(background)
    }

}

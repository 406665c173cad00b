/*
 * Advice for a wall post that holds text, an optional photo, an optional news entry and the post
 * id. Its main photo is the attached one, and sharing points to the post on the advice owner's
 * wall.
 */
package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.photo.Photo
import com.vk.dto.stories.entities.StorySharingInfo
import shared.VkHosts

class PostAdvice : Advice {

    val text: String

    override val photo: Photo?

    val newsEntry: NewsEntry?

    val postId: Int

    /**
     * Same value as photo.
     */
    val attachedPhoto: Photo?
        get() = photo

    /**
     * The url uses the base owner id and postId. The same two values, postId as a long, go with
     * sharing type 31.
     */
    override val sharingInfo: StorySharingInfo
        get() {
            val url = "https://${VkHosts.host()}/wall${getOwnerId()}_$postId"
            return toSharingInfo(31, "attach_wall", url, getOwnerId(), postId.toLong())
        }

    /**
     * Text, photo, news entry and post id follow the base fields, in the order the Serializer
     * constructor reads them.
     */
    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeString(text)
        serializer.writeStreamParcelable(photo)
        serializer.writeStreamParcelable(newsEntry)
        serializer.writeInt(postId)
    }

    constructor(
        text: String,
        photo: Photo?,
        newsEntry: NewsEntry?,
        postId: Int,
        type: AdviceType,
        title: String,
        description: String,
        timestamp: Long,
        id: Int,
        ownerId: UserId,
        unseen: Boolean,
        link: String?
    ) : super(
        type,
        title,
        description,
        timestamp,
        id,
        ownerId,
        unseen,
        link
    ) {
        this.text = text
        this.photo = photo
        this.newsEntry = newsEntry
        this.postId = postId
    }

    constructor(serializer: Serializer) : super(serializer) {
        // A missing text becomes an empty string, and photo and newsEntry may be null.
        text = serializer.readString() ?: ""
        photo = serializer.readStreamParcelable(Photo::class.java.classLoader)
        newsEntry = serializer.readStreamParcelable(NewsEntry::class.java.classLoader)
        postId = serializer.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<PostAdvice> = object : Serializer.Creator<PostAdvice> {
            override fun createFromSerializer(serializer: Serializer) = PostAdvice(serializer)

            override fun newArray(size: Int): Array<PostAdvice?> = arrayOfNulls(size)
        }
    }
}

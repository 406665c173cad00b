/*
 * Advice variant that wraps an optional story entry and takes both photo and previewPhoto from
 * that story, so both are null when the story or its photo is null. Serialization writes the base
 * Advice fields and then the story. The Serializer constructor, which CREATOR calls, reads them
 * back in the same order.
 */
package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.stories.model.StoryEntry

class StoryAdvice : Advice {
    val story: StoryEntry?

    override val photo: Photo?
        get() = story?.photo

    constructor(s: Serializer) : super(s) {
        // The story is the only field after the base fields and must stay in step with
        // serializeTo.
        story = s.readStreamParcelable(StoryEntry::class.java.classLoader)
    }

    constructor(
        story: StoryEntry?,
        adviceType: AdviceType,
        description: String,
        advId: String,
        startTimestamp: Long,
        duration: Int,
        ownerId: UserId,
        unseen: Boolean,
        link: String
    ) : super(
        adviceType,
        description,
        advId,
        startTimestamp,
        duration,
        ownerId,
        unseen,
        link
    ) {
        this.story = story
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeStreamParcelable(story)
    }

    override val previewPhoto: Photo?
        get() = story?.photo

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<StoryAdvice> {
            override fun createFromSerializer(s: Serializer): StoryAdvice {
                return StoryAdvice(s)
            }

            override fun newArray(size: Int): Array<StoryAdvice?> {
                return arrayOfNulls(size)
            }
        }
    }
}

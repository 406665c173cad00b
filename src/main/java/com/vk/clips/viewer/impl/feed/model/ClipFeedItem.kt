package com.vk.clips.viewer.impl.feed.model

import com.vk.clips.external.nps.api.condition.ExternalNpsCondition
import com.vk.clips.internal.nps.api.InternalNpsStateHolder
import com.vk.clips.viewer.api.routing.models.ClipFeedCacheInfo
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import shared.ListItem

/**
 * An item of the clips feed: a clip (plain, interactive, an original's episode, a live, a live's
 * recording, a music template) or a questionnaire (NPS) block.
 */
sealed class ClipFeedItem : ListItem {

    /** The item's id, unique in the feed; for a clip, the video's full id (owner_video). */
    abstract fun id(): String

    /** A clip: its video, and whether it is on screen. */
    open class Clip(
        private val video: VideoFile,
        val cacheInfo: ClipFeedCacheInfo? = null,
        /** Whether the viewer is a friend of (follows) the clip's owner; null while unknown. */
        val isOwnerFriend: Boolean? = null,
    ) : ClipFeedItem() {
        @Volatile
        private var visible = false

        override fun id(): String = video.fullId()

        fun video(): VideoFile = video

        fun isVisible(): Boolean = visible

        fun setVisible(visible: Boolean) {
            this.visible = visible
        }

        /** The clip with its owner's friend status set, when the owner is [ownerId]; else itself. */
        fun withOwnerStatus(ownerId: UserId, isFriend: Boolean): ClipFeedItem {
            if (video.ownerId != ownerId) return this
            return copyWith(isFriend)
        }

        protected open fun copyWith(isOwnerFriend: Boolean?): Clip = Clip(video, cacheInfo, isOwnerFriend)

        override fun equals(other: Any?): Boolean =
            other is Clip && other.javaClass == javaClass && other.id() == id() && other.isOwnerFriend == isOwnerFriend

        override fun hashCode(): Int = id().hashCode()

        override fun toString(): String = "Clip(${id()})"
    }

    /** A clip of an interactive series. */
    class Interactive(video: VideoFile, cacheInfo: ClipFeedCacheInfo? = null, isOwnerFriend: Boolean? = null) :
        Clip(video, cacheInfo, isOwnerFriend) {
        override fun copyWith(isOwnerFriend: Boolean?): Clip = Interactive(video(), cacheInfo, isOwnerFriend)
    }

    /** An episode of an original series. */
    class OriginalItem(video: VideoFile, cacheInfo: ClipFeedCacheInfo? = null, isOwnerFriend: Boolean? = null) :
        Clip(video, cacheInfo, isOwnerFriend) {
        override fun copyWith(isOwnerFriend: Boolean?): Clip = OriginalItem(video(), cacheInfo, isOwnerFriend)
    }

    /** A live broadcast. */
    class LiveItem(video: VideoFile, cacheInfo: ClipFeedCacheInfo? = null, isOwnerFriend: Boolean? = null) :
        Clip(video, cacheInfo, isOwnerFriend) {
        override fun copyWith(isOwnerFriend: Boolean?): Clip = LiveItem(video(), cacheInfo, isOwnerFriend)
    }

    /** The recording of an ended live. */
    class LiveRecordingItem(video: VideoFile, cacheInfo: ClipFeedCacheInfo? = null, isOwnerFriend: Boolean? = null) :
        Clip(video, cacheInfo, isOwnerFriend) {
        override fun copyWith(isOwnerFriend: Boolean?): Clip = LiveRecordingItem(video(), cacheInfo, isOwnerFriend)
    }

    /** A clip offered as a music template to record one's own on. */
    class MusicTemplateItem(video: VideoFile, cacheInfo: ClipFeedCacheInfo? = null, isOwnerFriend: Boolean? = null) :
        Clip(video, cacheInfo, isOwnerFriend) {
        override fun copyWith(isOwnerFriend: Boolean?): Clip = MusicTemplateItem(video(), cacheInfo, isOwnerFriend)
    }

    /** A questionnaire block. */
    sealed class Nps : ClipFeedItem() {
        /** Whether the NPS event is about this block. */
        abstract fun matches(event: InternalNpsStateHolder.NpsEvent): Boolean

        /** An internal questionnaire, by its id. */
        data class Internal(val questionnaireId: Long) : Nps() {
            override fun id(): String = "nps_internal_$questionnaireId"

            override fun matches(event: InternalNpsStateHolder.NpsEvent): Boolean = event.questionnaireId == questionnaireId
        }

        /** An external questionnaire shown when its condition is met. */
        class External(private val condition: ExternalNpsCondition) : Nps() {
            fun condition(): ExternalNpsCondition = condition

            override fun id(): String = "nps_external_${condition.id()}"

            override fun matches(event: InternalNpsStateHolder.NpsEvent): Boolean = false
        }
    }
}

/** The list with the clips for which [predicate] is false dropped; other items stay. */
inline fun List<ClipFeedItem>.filterClips(predicate: (ClipFeedItem.Clip) -> Boolean): List<ClipFeedItem> =
    filter { it !is ClipFeedItem.Clip || predicate(it) }

inline fun List<ClipFeedItem>.filterItems(predicate: (ClipFeedItem) -> Boolean): List<ClipFeedItem> = filter(predicate)

inline fun List<ClipFeedItem>.findClip(predicate: (ClipFeedItem.Clip) -> Boolean): ClipFeedItem.Clip? =
    firstOrNull { it is ClipFeedItem.Clip && predicate(it) } as ClipFeedItem.Clip?

inline fun List<ClipFeedItem>.forEachClip(action: (ClipFeedItem.Clip) -> Unit) {
    for (item in this) if (item is ClipFeedItem.Clip) action(item)
}

/** The index of the first clip that matches, or -1. */
inline fun List<ClipFeedItem>.indexOfClip(predicate: (ClipFeedItem.Clip) -> Boolean): Int =
    indexOfFirst { it is ClipFeedItem.Clip && predicate(it) }

/** The list with each clip replaced by [transform]'s result; other items stay. */
inline fun List<ClipFeedItem>.mapClips(transform: (ClipFeedItem.Clip) -> ClipFeedItem): List<ClipFeedItem> =
    map { if (it is ClipFeedItem.Clip) transform(it) else it }

/*
 * Holds a video attachment with its map of file urls and a processing flag, builds its web link,
 * and round-trips everything through a Serializer. The url map is flattened into two string lists,
 * keys first, then values, with the processing flag after them; reading rebuilds the map by
 * zipping the lists. equals compares every field, including the nested VideoFile.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * A video attached to a message. [syncTime] is when its content was last loaded, in ms.
 */
class AttachVideo(
    override var localId: Int = 0,
    override var syncState: AttachSyncState = AttachSyncState.DONE,
    override val ownerId: Int = 0,
    val id: Long = 0,
    val title: String = "",
    val isDraft: Boolean = false,
    val videoFile: VideoFile = VideoFile(),
    var syncTime: Long = 0
) : Attach {

    /**
     * The video's file urls by their [com.vk.dto.common.VideoUrl] key and its processing state.
     */
    class VideoFile(
        val urls: Map<String, String> = emptyMap(),
        private val isProcessing: Boolean = false
    ) {
        /** Still being processed by the server: not every file is there yet. */
        fun isIncomplete(): Boolean = isProcessing

        /**
         * Empty means there is no url at all, which is separate from isIncomplete: a video still
         * being processed may already have some urls.
         */
        fun isEmpty(): Boolean = urls.isEmpty()

        override fun equals(other: Any?): Boolean =
            other is VideoFile && other.urls == urls && other.isProcessing == isProcessing

        override fun hashCode(): Int = urls.hashCode() * 31 + isProcessing.hashCode()
    }

    override val attachHref: String
        get() = "https://vk.com/video${ownerId}_$id"

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeInt(ownerId)
        s.writeLong(id)
        s.writeString(title)
        s.writeBoolean(isDraft)
        // The reader pairs keys and values by index, so both lists must come out of the map in
        // matching order.
        s.writeStringList(videoFile.urls.keys.toList())
        s.writeStringList(videoFile.urls.values.toList())
        s.writeBoolean(videoFile.isIncomplete())
        s.writeLong(syncTime)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachVideo) return false
        return localId == other.localId && syncState == other.syncState && ownerId == other.ownerId &&
            id == other.id && title == other.title && isDraft == other.isDraft &&
            videoFile == other.videoFile && syncTime == other.syncTime
    }

    /**
     * syncTime is in both the hash and equals, so a copy reloaded at another time hashes
     * differently.
     */
    override fun hashCode(): Int = 31 * (31 * ownerId + id.hashCode()) + syncTime.hashCode()

    override fun toString(): String = "AttachVideo(ownerId=$ownerId, id=$id, syncTime=$syncTime)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachVideo> {
            override fun createFromSerializer(s: Serializer): AttachVideo {
                val localId = s.readInt()
                val syncState = AttachSyncState.fromInt(s.readInt())
                val ownerId = s.readInt()
                val id = s.readLong()
                val title = s.readString() ?: ""
                val isDraft = s.readBoolean()
                val keys = s.readStringArrayList() ?: arrayListOf()
                val values = s.readStringArrayList() ?: arrayListOf()
                // zip stops at the shorter list, so a key or value without a partner is dropped,
                // and toMap keeps the last value for a duplicate key. The Boolean is read only
                // after both lists, matching the write order.
                val file = VideoFile(keys.zip(values).toMap(), s.readBoolean())
                return AttachVideo(localId, syncState, ownerId, id, title, isDraft, file, s.readLong())
            }

            override fun newArray(size: Int) = arrayOfNulls<AttachVideo>(size)
        }
    }
}

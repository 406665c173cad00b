/*
 * Sealed parameter sets for opening a video feed dialog, written out through the Serializer stream
 * adapter. The base serializeTo writes only source and title, and Playlist appends count and
 * ownerId after them, so a reader must read the fields in that order. Fields marked Transient, and
 * statsLoggingInfo, are kept in memory but never written by serializeTo.
 */
package com.vk.libvideo.dialogs

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.search.SearchStatsLoggingInfo

sealed class VideoFeedDialogParams(
    val source: String?,
    val title: String?,
    val statsLoggingInfo: SearchStatsLoggingInfo?
) : Serializer.StreamParcelableAdapter() {

    /**
     * sectionId and ref both just return source, so they always hold the same value.
     */
    val sectionId: String?
        get() = source
    val ref: String?
        get() = source
    val searchStatsInfo: SearchStatsLoggingInfo?
        get() = statsLoggingInfo

    /**
     * All base fields are null here, so serializing a Videolist writes two null strings and
     * nothing of its videos.
     */
    class Videolist : VideoFeedDialogParams(null, null, null) {
        val videoList: List<VideoFile>
            get() = videos.orEmpty()

        @Transient
        var videos: List<VideoFile>? = null
    }

    class Discover(
        source: String?,
        title: String?,
        statsLoggingInfo: SearchStatsLoggingInfo? = null
    ) : VideoFeedDialogParams(source, title, statsLoggingInfo)

    class Playlist(
        source: String?,
        title: String?,
        val count: Int,
        val ownerId: UserId,
        @Transient val videos: List<VideoFile>?,
        @Transient val position: Int,
        statsLoggingInfo: SearchStatsLoggingInfo? = null
    ) : VideoFeedDialogParams(source, title, statsLoggingInfo) {
        val startPosition: Int
            get() = position

        /**
         * The base fields come first, then count, then ownerId; videos and position are left out.
         */
        override fun serializeTo(serializer: Serializer) {
            super.serializeTo(serializer)
            with(serializer) {
                writeInt(count)
                writeParcelable(ownerId)
            }
        }
    }

    /**
     * Subclasses call this first and then append their own fields.
     */
    override fun serializeTo(serializer: Serializer) {
        with(serializer) {
            writeString(source)
            writeString(title)
        }
    }
}

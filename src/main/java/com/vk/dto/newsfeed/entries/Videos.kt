/*
 * Wraps one video attachment, which may be null, as a feed entry of type 2; it is written as that
 * attachment alone and read back the same way, and its key and equality come from the attachment.
 */
package com.vk.dto.newsfeed.entries

import com.syvitix.android.attachments.VideoAttachment
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile

/** A feed entry of one video; two entries are the same when they show the same video. */
class Videos(private val attachment: VideoAttachment?) : NewsEntry() {

    override val type: Int
        get() = 2

    fun videoAttachment(): VideoAttachment? = attachment

    fun getVideoAttachment(): VideoAttachment? = attachment

    /**
     * Example: a video with ownerId 5 and videoId 10 gives "video5_10"; with no attachment or no
     * video file the key is null.
     */
    override fun getEntryKey(): String? = attachment?.videoFile?.let { "video${it.ownerId}_${it.videoId}" }

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(attachment)
    }

    override fun equals(other: Any?): Boolean = other is Videos && other.attachment == attachment

    override fun hashCode(): Int = attachment?.hashCode() ?: 0

    companion object {
        @JvmStatic
        fun from(video: VideoFile): Videos = Videos(VideoAttachment(video))

        @JvmField
        val CREATOR = object : Serializer.Creator<Videos> {
            override fun createFromSerializer(s: Serializer) = Videos(s.readStreamParcelable(VideoAttachment::class.java.classLoader))
            override fun newArray(size: Int) = arrayOfNulls<Videos>(size)
        }
    }
}

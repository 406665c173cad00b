package com.vk.dto.common.clips

import com.vk.core.serialize.Serializer
import com.vk.dto.music.StoryMusicInfo

/**
 * One recorded or picked fragment of a clip: the video file, the part of it that is used (from
 * startMs to endMs), its playback speed, how it is cropped and the music recorded with it.
 */
data class ClipVideoItem(
    val path: String,
    val startMs: Int = 0,
    val endMs: Int = 0,
    val speed: Float = 1f,
    val cropFactor: Float = 0f,
    val cropOffset: Float = 0f,
    val musicInfo: StoryMusicInfo? = null
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(path)
        s.writeInt(startMs)
        s.writeInt(endMs)
        s.writeFloat(speed)
        s.writeFloat(cropFactor)
        s.writeFloat(cropOffset)
        s.writeStreamParcelable(musicInfo)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ClipVideoItem> {
            override fun createFromSerializer(s: Serializer) = ClipVideoItem(
                s.readString() ?: "",
                s.readInt(),
                s.readInt(),
                s.readFloat(),
                s.readFloat(),
                s.readFloat(),
                s.readStreamParcelable(StoryMusicInfo::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<ClipVideoItem>(size)
        }
    }

    /** Where a fragment stands in its re-encoding for the editor (reversed or reframed copies). */
    enum class TranscodingState { NOT_NEEDED, IN_PROGRESS, DONE, FAILED }
}

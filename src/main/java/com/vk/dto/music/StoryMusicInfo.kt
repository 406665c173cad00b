package com.vk.dto.music

import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import com.vk.core.extensions.optStringOrNull
import com.vk.dto.common.data.JsonModelParser
import org.json.JSONObject
import xsna.buildJsonObject

/**
 * The music of a story or clip: the track's title and artist, the local file it plays from and
 * the part of it that is used, from startMs to endMs, and where in the video it starts (offsetMs).
 */
data class StoryMusicInfo(
    val title: String?,
    val artist: String?,
    val filePath: String?,
    val startMs: Int = 0,
    val endMs: Int = 0,
    val isMuted: Boolean = false,
    val offsetMs: Int = 0
) : Serializer.StreamParcelableAdapter(), JsonSerializable {

    override fun toJSONObject() = buildJsonObject {
        putValue("title", title)
        putValue("artist", artist)
        putValue("file_path", filePath)
        putNumber("start_ms", startMs)
        putNumber("end_ms", endMs)
        putValue("is_muted", isMuted)
        putNumber("offset_ms", offsetMs)
    }

    /** Whether this music plays [startMs] to [endMs] of the track from [offsetMs] of the video. */
    fun hasRange(startMs: Int, endMs: Int, offsetMs: Int): Boolean =
        this.startMs == startMs && this.endMs == endMs && this.offsetMs == offsetMs

    /** Whether [other] is the same track, whatever part of it plays. */
    fun isSame(other: StoryMusicInfo?): Boolean =
        other != null && filePath == other.filePath && title == other.title && artist == other.artist

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(artist)
        s.writeString(filePath)
        s.writeInt(startMs)
        s.writeInt(endMs)
        s.writeBoolean(isMuted)
        s.writeInt(offsetMs)
    }

    companion object {
        @JvmField
        val JSON_PARSER = object : JsonModelParser<StoryMusicInfo>() {
            override fun parse(json: JSONObject) = StoryMusicInfo(
                json.optStringOrNull("title"),
                json.optStringOrNull("artist"),
                json.optStringOrNull("file_path"),
                json.optInt("start_ms"),
                json.optInt("end_ms"),
                json.optBoolean("is_muted"),
                json.optInt("offset_ms")
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<StoryMusicInfo> {
            override fun createFromSerializer(s: Serializer) =
                StoryMusicInfo(s.readString(), s.readString(), s.readString(), s.readInt(), s.readInt(), s.readBoolean(), s.readInt())

            override fun newArray(size: Int) = arrayOfNulls<StoryMusicInfo>(size)
        }
    }
}

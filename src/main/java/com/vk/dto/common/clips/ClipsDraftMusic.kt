/*
 * Holds a clip draft's chosen track and its playback volume. It converts to and from JSON through
 * the JSONObject constructor (also used by JSON_PARSER) and toJSONObject. It also round-trips
 * through the binary Serializer stream via serializeTo and CREATOR.
 */
package com.vk.dto.common.clips

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonModelParser
import com.vk.dto.music.StoryMusicInfo
import org.json.JSONObject
import com.vk.core.serialize.JsonSerializable
import xsna.buildJsonObject

/** Music and music volume for clip draft */
data class ClipsDraftMusic(
    val music: StoryMusicInfo,
    val volume: Float = 1f
) : Serializer.StreamParcelable, JsonSerializable {

    /**
     * Unlike the primary constructor, no default volume applies here: a missing "volume" key makes
     * getDouble throw, and a missing or unparsable "music" object makes the !! throw.
     */
    constructor(json: JSONObject) : this(
        volume = json.getDouble("volume").toFloat(),
        music = JsonModelParser.parseObject(json, "music", StoryMusicInfo.JSON_PARSER)!!
    )

    override fun toJSONObject() = buildJsonObject {
        putObject("music", music)
        putValue("volume", volume)
    }

    companion object {

        @JvmField
        val JSON_PARSER = object : JsonModelParser<ClipsDraftMusic>() {
            override fun parse(json: JSONObject) = ClipsDraftMusic(json)
        }

        @JvmField
        val CREATOR: Serializer.Creator<ClipsDraftMusic> = object : Serializer.Creator<ClipsDraftMusic> {

            override fun createFromSerializer(serializer: Serializer): ClipsDraftMusic {
                return ClipsDraftMusic(
                    music = serializer.readStreamParcelable<StoryMusicInfo>(StoryMusicInfo::class.java.classLoader)!!,
                    volume = serializer.readFloat()
                )
            }

            override fun newArray(size: Int): Array<ClipsDraftMusic?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes music before volume, and createFromSerializer reads them back in that same order, so
     * reordering only one side corrupts the stream.
     */
    override fun serializeTo(serializer: Serializer) = with(serializer) {
        writeStreamParcelable(music)
        writeFloat(volume)
    }
}

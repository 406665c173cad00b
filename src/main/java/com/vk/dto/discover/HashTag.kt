/*
 * Describes a hashtag with a caption, an optional action and a track code, parsed from JSON or
 * restored from a Serializer stream. Writing and reading both use the order name, caption, action,
 * trackCode, and both sides must keep it.
 */
package com.vk.dto.discover

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONException
import org.json.JSONObject

data class HashTag(
    val name: String?,
    val caption: String?,
    val action: Action?,
    val trackCode: String?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(name)
        s.writeString(caption)
        s.writeParcelable(action)
        s.writeString(trackCode)
    }

    companion object {

        @Throws(JSONException::class)
        fun parse(json: JSONObject): HashTag {
            // Unlike action, the name, caption and track_code keys are required: getString throws
            // JSONException when any of them is missing.
            return HashTag(
                name = json.getString("name"),
                caption = json.getString("caption"),
                action = Action.parse(json.optJSONObject("action")),
                trackCode = json.getString("track_code")
            )
        }

        @JvmField
        val CREATOR: Serializer.Creator<HashTag> = object : Serializer.Creator<HashTag> {

            override fun createFromSerializer(s: Serializer): HashTag {
                return HashTag(
                    name = s.readString(),
                    caption = s.readString(),
                    action = s.readParcelable(Action::class.java.classLoader) as Action?,
                    trackCode = s.readString()
                )
            }

            // Returns an array of i null slots, as the creator contract requires.
            override fun newArray(i: Int): Array<HashTag?> {
                return arrayOfNulls(i)
            }
        }
    }

}

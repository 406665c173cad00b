/*
 * Models a carousel button with a title, a private type and an ActionOpenVkApp action. It is
 * parsed from JSON or restored from a Serializer stream in the order title, type, action.
 */
package com.vk.dto.discover.carousel

import com.vk.core.serialize.Serializer
import com.vk.dto.common.actions.ActionOpenVkApp
import org.json.JSONException
import org.json.JSONObject

data class CarouselButton(
    val title: String?,
    private val type: String?,
    val action: ActionOpenVkApp?
) : Serializer.StreamParcelable {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(type)
        s.writeParcelable(action)
    }

    companion object {

        @Throws(JSONException::class)
        fun parse(json: JSONObject): CarouselButton {
            // The action key is required, and getJSONObject throws JSONException if it is absent,
            // while title and type fall back to defaults.
            return CarouselButton(
                title = json.optString("title"),
                type = json.optString("type"),
                action = ActionOpenVkApp.parse(json.getJSONObject("action"))
            )
        }

        @JvmField
        val CREATOR: Serializer.Creator<CarouselButton> = object : Serializer.Creator<CarouselButton> {

            override fun createFromSerializer(s: Serializer): CarouselButton {
                return CarouselButton(
                    title = s.readString(),
                    type = s.readString(),
                    action = s.readParcelable(ActionOpenVkApp::class.java.classLoader) as ActionOpenVkApp?
                )
            }

            override fun newArray(i: Int): Array<CarouselButton?> = arrayOfNulls(i)
        }
    }
}

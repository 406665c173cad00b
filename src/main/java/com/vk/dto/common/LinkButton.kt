package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A button that leads somewhere: its title and the action it runs (opening a link, an app...). */
data class LinkButton(
    val title: String?,
    val action: Action?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeStreamParcelable(action)
    }

    companion object {
        /** The title and the action under "action" (null for an action of an unknown type). */
        @JvmStatic
        fun parse(json: JSONObject) = LinkButton(
            json.optString("title").ifEmpty { null },
            Action.parse(json.optJSONObject("action"))
        )

        @JvmField
        val CREATOR = object : Serializer.Creator<LinkButton> {
            override fun createFromSerializer(s: Serializer) =
                LinkButton(s.readString(), s.readStreamParcelable(Action::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<LinkButton>(size)
        }
    }
}

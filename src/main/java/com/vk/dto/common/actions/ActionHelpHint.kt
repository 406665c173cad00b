/*
 * Carries the id of a help hint to show, parsed from an action's JSON and kept in a Serializer
 * stream as that one string.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONObject

/**
 * Shows a help hint: the hint's id.
 */
class ActionHelpHint(val hintId: String) : Action() {

    companion object JsonParser {

        /** Null when the action names no hint. */
        fun parse(json: JSONObject): ActionHelpHint? {
            // A missing or empty hint_id yields null rather than an action with a blank id.
            val hintId = json.optString("hint_id")
            return if (hintId.isNotEmpty()) ActionHelpHint(hintId) else null
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ActionHelpHint> {
            override fun createFromSerializer(s: Serializer) = ActionHelpHint(s.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<ActionHelpHint>(size)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(hintId)
    }
}

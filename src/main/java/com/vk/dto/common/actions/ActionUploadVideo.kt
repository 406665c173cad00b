/*
 * Defines an action with no fields. fromJson ignores the given object, serializeTo writes nothing,
 * and CREATOR returns a new instance without reading the stream.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONObject

class ActionUploadVideo : Action() {

    override fun serializeTo(s: Serializer) {
    }

    companion object {
        fun fromJson(json: JSONObject): ActionUploadVideo {
            return ActionUploadVideo()
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ActionUploadVideo> {
            // Reads nothing, which matches the empty serializeTo above.
            override fun createFromSerializer(s: Serializer) = ActionUploadVideo()
            override fun newArray(size: Int): Array<ActionUploadVideo?> = arrayOfNulls(size)
        }
    }

}

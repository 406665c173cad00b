/*
 * Defines an action that carries no data. fromJson ignores its input, serialization writes
 * nothing, and the creator builds a fresh instance without reading.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONObject

class ActionSortModes : Action() {

    /**
     * Writes nothing, so createFromSerializer must read nothing back.
     */
    override fun serializeTo(s: Serializer) {
    }

    companion object {
        fun fromJson(json: JSONObject): ActionSortModes {
            return ActionSortModes()
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ActionSortModes> {
            override fun createFromSerializer(s: Serializer) = ActionSortModes()
            override fun newArray(size: Int): Array<ActionSortModes?> = arrayOfNulls(size)
        }
    }

}

/*
 * Represents an action that opens a URL in a chosen target mode. It is parsed from JSON and
 * written to a Serializer as the URL followed by the target's ordinal. CREATOR reads these back in
 * that same order.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONObject

class ActionOpenUrl(val url: String, val target: Target = Target.default_) : Action() {
    /**
     * Parsing matches these names exactly, and serialization stores ordinals. Renaming or
     * reordering constants therefore changes which values are accepted or restored.
     */
    enum class Target {
        external,

        internal,

        internal_hidden,

        authorize,

        default_
    }

    companion object JsonParser {

        fun parse(json: JSONObject): ActionOpenUrl? {
            val targetString = json.optString("target")
            val targets = Target.values()
            var target: Target? = null
            for (targetValue in targets) {
                if (targetValue.name == targetString) {
                    target = targetValue
                    break
                }
            }
            val url = json.optString("url")
            // A missing "target" key yields an empty string, which matches no constant, so the
            // result is null.
            return if (url.isNotEmpty() && target != null) {
                ActionOpenUrl(url, target)
            } else {
                null
            }
        }


        @JvmField
        val CREATOR = object : Serializer.Creator<ActionOpenUrl> {
            override fun createFromSerializer(s: Serializer): ActionOpenUrl {
                return ActionOpenUrl(
                    s.readString()!!,
                    Target.values()[s.readInt()]
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ActionOpenUrl>(size)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeInt(target.ordinal)
    }
}

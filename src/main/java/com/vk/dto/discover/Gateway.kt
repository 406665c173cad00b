/*
 * Holds a discover gateway entry, built either from a JSON object by parse or from a Serializer
 * stream by CREATOR, and written back by serializeTo. serializeTo and createFromSerializer must
 * keep the same field order (type, title, action, icons, counter), or reading will misalign.
 */
package com.vk.dto.discover

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import com.vk.dto.common.Image
import org.json.JSONException
import org.json.JSONObject

class Gateway(
    val type: String?,
    val title: String?,
    val action: Action?,
    val icons: Image?,
    var counter: Int
) : Serializer.StreamParcelable {

    /**
     * Writes the fields in the exact order CREATOR reads them, so adding a field means changing
     * both methods together.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(type)
        s.writeString(title)
        s.writeParcelable(action)
        s.writeParcelable(this.icons)
        s.writeInt(counter)
    }

    companion object {

        @Throws(JSONException::class)
        fun parse(json: JSONObject): Gateway {
            // Missing keys do not throw here, because optString and optInt fall back to defaults;
            // a missing counter becomes 0.
            return Gateway(
                type = json.optString("type"),
                title = json.optString("title"),
                action = Action.parse(json.optJSONObject("action")),
                icons = Image(json.optJSONArray("icons")),
                counter = json.optInt("counter")
            )
        }

        @JvmField
        val CREATOR: Serializer.Creator<Gateway> = object : Serializer.Creator<Gateway> {
            override fun createFromSerializer(s: Serializer): Gateway {
                return Gateway(
                    s.readString(),
                    s.readString(),
                    s.readParcelable(Action::class.java.classLoader) as Action?,
                    s.readParcelable(Image::class.java.classLoader) as Image?,
                    s.readInt()
                )
            }

            override fun newArray(i: Int): Array<Gateway?> {
                return arrayOfNulls(i)
            }
        }
    }
}

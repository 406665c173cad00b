/*
 * Carries a title, a description, a text colour and two images, read from JSON by parse or from a
 * Serializer stream by CREATOR. serializeTo writes title, description, textColor, image and
 * background, and createFromSerializer reads them back in that same order.
 */
package com.vk.dto.discover

import android.graphics.Color
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.extensions.parseColor
import org.json.JSONException
import org.json.JSONObject

data class Info(
    val title: String?,
    val description: String?,
    val textColor: Int,
    val image: Image,
    val background: Image
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(description)
        s.writeInt(textColor)
        s.writeParcelable(image)
        s.writeParcelable(background)
    }

    companion object {

        @Throws(JSONException::class)
        fun parse(json: JSONObject): Info {
            // The colour string goes through parseColor with Color.GRAY passed in. The result is
            // kept as an int, so it can be written with writeInt.
            return Info(
                title = json.optString("title"),
                description = json.optString("description"),
                textColor = json.optString("text_color").parseColor(Color.GRAY),
                image = Image(json.optJSONArray("image")),
                background = Image(json.optJSONArray("background"))
            )
        }

        @JvmField
        val CREATOR: Serializer.Creator<Info> = object : Serializer.Creator<Info> {

            override fun createFromSerializer(s: Serializer): Info {
                // image and background are non-null, so the stream must hold an Image for each;
                // the !! throws NullPointerException if readParcelable returns null.
                return Info(
                    title = s.readString(),
                    description = s.readString(),
                    textColor = s.readInt(),
                    image = s.readParcelable<Image>(Image::class.java.classLoader)!!,
                    background = s.readParcelable<Image>(Image::class.java.classLoader)!!
                )
            }

            override fun newArray(i: Int): Array<Info?> {
                return arrayOfNulls(i)
            }
        }
    }
}

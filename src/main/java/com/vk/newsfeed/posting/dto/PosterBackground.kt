/*
 * Holds one poster background: an id, text and main colors, and up to three images (preview, back,
 * front). fromJson builds it from server JSON, resolving images against a base path. serializeTo
 * and CREATOR move it through the stream serializer in a fixed field order. Equality compares
 * every field but the hash uses only the id, which stays consistent because equal objects share an
 * id.
 */
package com.vk.newsfeed.posting.dto

import android.graphics.Color
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import org.json.JSONException
import org.json.JSONObject

class PosterBackground(
        val id: Int,
        val textColor: Int,
        val mainColor: Int,
        val preview: Image?,
        val backImage: Image?,
        val frontImage: Image?
) : Serializer.StreamParcelableAdapter() {

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PosterBackground> {
            override fun createFromSerializer(s: Serializer): PosterBackground {
                return PosterBackground(
                        id = s.readInt(),
                        textColor = s.readInt(),
                        mainColor = s.readInt(),
                        preview = s.readStreamParcelable<Image>(Image::class.java.classLoader),
                        backImage = s.readStreamParcelable<Image>(Image::class.java.classLoader),
                        frontImage = s.readStreamParcelable<Image>(Image::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<PosterBackground?> {
                return arrayOfNulls(size)
            }
        }

        private val DEFAULT = PosterBackground(0, Color.BLACK, Color.WHITE, null, null, null)

        // Returns null only when the entry has no readable id.
        @Throws(JSONException::class)
        fun fromJson(jo: JSONObject, basePath: String?): PosterBackground? {
            // A missing or non-integer id makes getInt throw; the catch turns that into a null
            // result so callers can skip the entry.
            val id = try {
                jo.getInt("id")
            } catch (e: Exception) {
                return null
            }
            // The hex string from the JSON gets a leading hash sign; Color.parseColor throws
            // IllegalArgumentException for a missing or malformed value, and nothing here catches
            // it.
            val mainColor = Color.parseColor("#" + jo.optString("main_color"))
            val textColor = Color.parseColor("#" + jo.optString("text_color"))
            val preview = jo.optJSONArray("preview")?.let { Image(it, basePath) }
            val backImage =  jo.optJSONObject("urls")?.let {
                // Prefers the "back" array and falls back to "main" only when the "back" key is
                // absent; a "back" key that is present but not an array yields null.
                val imageJson = if (it.has("back")) it.optJSONArray("back") else it.optJSONArray("main")
                imageJson?.let { Image(it, basePath) }
            }
            val frontImage = jo.optJSONObject("urls")?.let { it.optJSONArray("front")?.let { Image(it, basePath) }}
            return PosterBackground(id, textColor, mainColor, preview, backImage, frontImage)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeInt(textColor)
        s.writeInt(mainColor)
        s.writeStreamParcelable(preview)
        s.writeStreamParcelable(backImage)
        s.writeStreamParcelable(frontImage)
    }

    override fun equals(other: Any?): Boolean {
        return other is PosterBackground
                && id == other.id
                && textColor == other.textColor
                && mainColor == other.mainColor
                && preview == other.preview
                && backImage == other.backImage
                && frontImage == other.frontImage
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}

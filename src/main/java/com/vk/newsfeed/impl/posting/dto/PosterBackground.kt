/*
 * Describes a poster background (text and main colors plus optional preview, back and front
 * images) that is built from JSON by parse or passed through the Serializer stream by serializeTo
 * and CREATOR. Values are read back by position, so the write order in serializeTo and the read
 * order in createFromSerializer must match field for field. Equality and hashing look only at id
 * and owner.
 */
package com.vk.newsfeed.impl.posting.dto

import android.graphics.Color
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import java.util.Objects
import org.json.JSONException
import org.json.JSONObject
import owners.OwnerIdUtils

class PosterBackground(
    val id: Int,
    val ownerId: UserId,
    val textColor: Int,
    val mainColor: Int,
    val preview: Image?,
    val backImage: Image?,
    val frontImage: Image?,
    val backgroundName: String? = null
) : Serializer.StreamParcelableAdapter() {

    /**
     * Writes fields in constructor order. A new field must be appended here and read at the same
     * position in CREATOR, or every later value is misread.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeInt(textColor)
        s.writeInt(mainColor)
        s.writeStreamParcelable(preview)
        s.writeStreamParcelable(backImage)
        s.writeStreamParcelable(frontImage)
        s.writeString(backgroundName)
    }

    /**
     * Identity is the id plus the owner. For example, two backgrounds with id 7 and the default
     * owner are equal even if their colors or images differ, and hashCode uses the same pair so
     * the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return (other is PosterBackground) && id == other.id && ownerId == other.ownerId
    }

    override fun hashCode(): Int {
        return Objects.hash(id, ownerId)
    }

    val isSpecial: Boolean
        get() = id == -2 || ownerId == UserId.from(-3) || OwnerIdUtils.isSpecialOwner(ownerId)

    companion object {
        // Fallback with id 0, the default owner, black text on a white main color, and no images.
        @JvmField
        val EMPTY = PosterBackground(
            0,
            UserId.DEFAULT,
            Color.BLACK,
            Color.WHITE,
            null,
            null,
            null
        )

        @JvmField
        val CREATOR: Serializer.Creator<PosterBackground> = object : Serializer.Creator<PosterBackground> {
            override fun createFromSerializer(s: Serializer): PosterBackground {
                // Reads in exactly the order serializeTo wrote. The owner is required, so a stream
                // without one fails on the non-null assertion.
                return PosterBackground(
                    s.readInt(),
                    s.readParcelable(UserId::class.java.classLoader)!!,
                    s.readInt(),
                    s.readInt(),
                    s.readStreamParcelable(Image::class.java.classLoader),
                    s.readStreamParcelable(Image::class.java.classLoader),
                    s.readStreamParcelable(Image::class.java.classLoader),
                    s.readString()
                )
            }

            override fun newArray(size: Int): Array<PosterBackground?> {
                return arrayOfNulls(size)
            }
        }

        // Returns null only when the id is missing; malformed colors still throw
        @Throws(JSONException::class)
        fun parse(json: JSONObject, appKey: String): PosterBackground? {
            // Any failure reading the id, including a missing key or a non-numeric value, yields
            // null instead of throwing.
            val id = try {
                json.getInt("id")
            } catch (ignored: Exception) {
                return null
            }
            val mainColor = Color.parseColor("#" + json.optString("main_color"))
            val textColor = Color.parseColor("#" + json.optString("text_color"))
            val previewArray = json.optJSONArray("preview")
            val preview = previewArray?.let { Image(it, appKey) }
            // Uses the back array when the urls object has a back key, otherwise main. If back
            // exists but is not an array, the result is null without falling back to main.
            val backImage = json.optJSONObject("urls")?.let {
                val urlsArray =
                    if (it.has("back")) it.optJSONArray("back") else it.optJSONArray("main")
                if (urlsArray != null) Image(urlsArray, appKey) else null
            }
            val frontImage = json.optJSONObject("urls")?.let {
                it.optJSONArray("front")?.let { backImageArray -> Image(backImageArray, appKey) }
            }
            val backgroundName = json.optString("background_name")
            // Parsed backgrounds always get the default owner, because the owner is not read from
            // the JSON.
            return PosterBackground(
                id,
                UserId.DEFAULT,
                textColor,
                mainColor,
                preview,
                backImage,
                frontImage,
                backgroundName
            )
        }
    }
}

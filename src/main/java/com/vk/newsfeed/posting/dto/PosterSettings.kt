/*
 * Holds the top-level poster configuration: the list of categories plus the shared poster
 * constants. fromJson reads "base_path" once and hands it to every category, so all background
 * images resolve against it. It then parses the "constants" object through Poster.Constants. On
 * deserializing, a missing category list becomes empty and missing constants fall back to
 * Poster.Constants.DEFAULT.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.entries.Poster
import org.json.JSONException
import org.json.JSONObject
import java.util.Objects

class PosterSettings(
        val categories: List<PosterConfigCategory>,
        val constants: Poster.Constants
) : Serializer.StreamParcelableAdapter() {

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PosterSettings> {
            override fun createFromSerializer(s: Serializer): PosterSettings {
                return PosterSettings(
                        categories = s.readArrayList(PosterConfigCategory::class.java.classLoader) ?: emptyList(),
                        constants = s.readStreamParcelable<Poster.Constants>(Poster.Constants::class.java.classLoader)
                                ?: Poster.Constants.DEFAULT
                )
            }

            override fun newArray(size: Int): Array<PosterSettings?> {
                return arrayOfNulls(size)
            }
        }

        @Throws(JSONException::class)
        fun fromJson(jo: JSONObject): PosterSettings {
            val categories = ArrayList<PosterConfigCategory>()
            val basePath = jo.optString("base_path")
            val categoriesArray = jo.optJSONArray("categories")
            val count = categoriesArray.length()
            for (i in 0 until count) {
                PosterConfigCategory.fromJson(categoriesArray.getJSONObject(i), basePath)?.let(categories::add)
            }
            val constants = Poster.Constants.fromJson(jo.optJSONObject("constants"))
            return PosterSettings(categories, constants)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelableList(categories)
        s.writeStreamParcelable(constants)
    }

    /**
     * Category lists compare element by element through the category equals, so only ids and their
     * order matter, not each category's backgrounds.
     */
    override fun equals(other: Any?): Boolean {
        return other is PosterSettings
                && constants == other.constants
                && categories == other.categories
    }

    /**
     * Combines the same two fields equals compares; each category contributes a hash built from
     * its id alone.
     */
    override fun hashCode(): Int {
        return Objects.hash(categories, constants)
    }
}

/*
 * Groups poster backgrounds under a category id and name. fromJson parses each entry of the "bkgs"
 * array and keeps only those that come back non-null; id and name come from optString, so missing
 * keys still give strings. Equality and hash use only the id, so two categories with the same id
 * but different backgrounds count as equal.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class PosterConfigCategory(
        val id: String,
        val name: String,
        val backgrounds: List<PosterBackground>
) : Serializer.StreamParcelableAdapter() {

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PosterConfigCategory> {
            override fun createFromSerializer(s: Serializer): PosterConfigCategory {
                return PosterConfigCategory(
                        id = s.readString().orEmpty(),
                        name = s.readString().orEmpty(),
                        backgrounds = s.readArrayList(PosterConfigCategory::class.java.classLoader) ?: emptyList()
                )
            }

            override fun newArray(size: Int): Array<PosterConfigCategory?> {
                return arrayOfNulls(size)
            }
        }

        @Throws(JSONException::class)
        fun fromJson(jo: JSONObject, basePath: String?): PosterConfigCategory {
            val backgrounds = ArrayList<PosterBackground>()
            val backgroundsArray = jo.optJSONArray("bkgs")
            val count = backgroundsArray.length()
            for (i in 0 until count) {
                // Backgrounds without a readable id come back null and are dropped, so the list
                // can be shorter than the JSON array.
                PosterBackground.fromJson(backgroundsArray.getJSONObject(i), basePath)?.let(backgrounds::add)
            }
            return PosterConfigCategory(jo.optString("id"), jo.optString("name"), backgrounds)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(name)
        // Read back with readArrayList in CREATOR; the order id, name, backgrounds must match.
        s.writeStreamParcelableList(backgrounds)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PosterConfigCategory) {
            id == other.id
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}

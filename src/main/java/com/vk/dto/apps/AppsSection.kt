/*
 * Holds a titled section of applications plus a total count of the items that exist, built either
 * from JSON through fromJson or from a Serializer stream through CREATOR. serializeTo writes id,
 * items, title and count in exactly the order createFromSerializer reads them back, so the two
 * must change together. hasMore compares the loaded item list against that count.
 */
package com.vk.dto.apps

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.ApiApplication
import org.json.JSONException
import org.json.JSONObject

class AppsSection(val id: String, val items: List<ApiApplication>, val title: String, private val count: Int) : Serializer.StreamParcelableAdapter() {

    // True when the server reports more items than were loaded
    fun hasMore() = items.size < count

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeStreamParcelableList(items)
        s.writeString(title)
        s.writeInt(count)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppsSection

        if (id != other.id) return false
        if (title != other.title) return false
        // Equality compares only whether each side has more, not the items or the count: with the
        // same id and title, 3 of 10 items and 5 of 20 items count as equal.
        return hasMore() == other.hasMore()
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + items.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "AppsSection(id=$id, items=$items, title=$title, count=$count)"
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AppsSection> = object : Serializer.Creator<AppsSection> {
            override fun createFromSerializer(s: Serializer): AppsSection {
                // The non-null assertions throw if the stream yields a null string or list.
                val id = s.readString()!!
                val items = s.readStreamParcelableArrayList(ApiApplication.CREATOR)!!
                val title = s.readString()!!
                val count = s.readInt()
                return AppsSection(id, items, title, count)
            }

            override fun newArray(size: Int) = arrayOfNulls<AppsSection>(size)
        }

        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): AppsSection {
            val id = json.getString("id")
            val itemsJson = json.getJSONArray("items")
            val items = mutableListOf<ApiApplication>()
            for(i in 0 until itemsJson.length()){
                // Entries that are not JSON objects are skipped, so items can be shorter than the
                // array: 4 entries with one non-object and count 4 give 3 items, and hasMore
                // returns true.
                val item = itemsJson.optJSONObject(i)
                if (item != null) {
                    items.add(ApiApplication(item))
                }
            }
            return AppsSection(
                    id = id,
                    items = items,
                    title = json.getString("title"),
                    count = json.getInt("count")
            )

        }
    }
}

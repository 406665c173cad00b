/*
 * Base model for a catalog block: its id, title, type, total count and a next_from paging cursor,
 * plus an item list that subclasses own. A block can be built from a JSON object, copied from
 * another block, or read from a Serializer. serializeTo writes the fields in the same order the
 * Serializer constructor reads them, so the two must change together.
 */
package com.vk.catalog.core.model

import com.vk.core.items.Identifiable
import com.vk.core.serialize.Serializer
import org.json.JSONObject

abstract class Block : Serializer.StreamParcelableAdapter, Identifiable {
    val id: String

    val title: String

    val type: Type

    var totalCount: Int

    var nextFrom: String? = null

    /**
     * Filled only by subclasses. childrenList exposes this same list typed as read-only.
     */
    protected val children = ArrayList<Block>()

    val childrenList: List<Block>
        get() = children

    /**
     * value is the string matched against the JSON type field and written by serializeTo.
     */
    enum class Type(val value: String) {
        HEADER("__header__"),
        FOOTER("__footer__"),
        LINKS("links"),
        UNKNOWN(""),
        VIDEO_VIDEOS("videos"),
        VIDEO_ALBUMS("albums");

        companion object {
            /**
             * Any string with no matching constant maps to UNKNOWN.
             */
            fun fromValue(value: String): Type {
                return try {
                    values().find { it.value == value } ?: UNKNOWN
                } catch (e: Exception) {
                    UNKNOWN
                }

            }
        }
    }

    abstract val items: List<*>

    abstract val size: Int

    abstract fun setItems(items: List<*>)

    abstract fun appendItems(items: List<*>)


    constructor(id: String, title: String, type: Type, totalCount: Int, nextFrom: String?) {
        this.id = id
        this.title = title
        this.type = type
        this.totalCount = totalCount
        this.nextFrom = nextFrom
    }

    /**
     * Copies only the base fields; children and items are not copied.
     */
    constructor(block: Block) {
        this.id = block.id
        this.title = block.title
        this.type = block.type
        this.totalCount = block.totalCount
        this.nextFrom = block.nextFrom
    }

    /**
     * id, title, type and total_count are required, and getString or getInt throws JSONException
     * when one is absent. next_from is optional and becomes null when missing.
     */
    constructor(json: JSONObject) {
        id = json.getString("id")
        title = json.getString("title")
        type = Type.fromValue(json.getString("type"))
        totalCount = json.getInt("total_count")
        nextFrom = json.optString("next_from", null)
    }

    /**
     * The !! reads throw NullPointerException if the stream holds null for id, title or type.
     */
    constructor(s: Serializer) {
        id = s.readString()!!
        title = s.readString()!!
        type = Type.fromValue(s.readString()!!)
        totalCount = s.readInt()
        nextFrom = s.readString()
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(title)
        s.writeString(type.value)
        s.writeInt(totalCount)
        s.writeString(nextFrom)
    }
}

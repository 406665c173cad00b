/*
 * Wraps an optional Badge in a catalog block. serializeTo writes the base fields, then the badge
 * type, then the value only when a badge exists. The Serializer constructor uses the type it reads
 * to decide whether a value follows.
 */
package com.vk.catalog2.core.blocks

import com.vk.core.serialize.Serializer
import org.json.JSONObject
import java.util.Objects

/** The badge a catalog block carries: its [Badge.getType] ("prominent" stands out) and its text value. */
class UIBlockBadge : UIBlock {
    private val badge: Badge?

    constructor(params: UIBlockParams, badge: Badge?) : super(params) {
        this.badge = badge
    }

    /**
     * A null type means serializeTo wrote no value, so nothing more is read.
     */
    constructor(s: Serializer) : super(s) {
        val type = s.readString()
        badge = type?.let { Badge(it, s.readString().orEmpty()) }
    }

    fun getBadge(): Badge? = badge

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        // A null type here marks an absent badge.
        serializer.writeString(badge?.getType())
        badge?.let { serializer.writeString(it.getValue()) }
    }

    /**
     * Shares the badge object. Badge's fields are read-only vals.
     */
    override fun copy(): UIBlock = UIBlockBadge(toBuilder(), badge)

    override fun equals(other: Any?): Boolean = other is UIBlockBadge && UIBlock.areContentEqual(this, other) && badge == other.badge

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), badge)

    override fun toString(): String = "BADGE[" + viewType + "]: " + badge

    data class Badge(private val type: String, private val value: String) {
        /**
         * Missing "type" or "text" keys give empty strings.
         */
        constructor(json: JSONObject) : this(json.optString("type"), json.optString("text"))

        fun getType(): String = type

        fun getValue(): String = value
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockBadge> {
            override fun createFromSerializer(s: Serializer): UIBlockBadge = UIBlockBadge(s)

            override fun newArray(size: Int): Array<UIBlockBadge?> = arrayOfNulls(size)
        }
    }
}

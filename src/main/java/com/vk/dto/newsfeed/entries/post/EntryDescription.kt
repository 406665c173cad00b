/*
 * Text block with an optional title, subtitle and body plus a list of link buttons. It is
 * serialized in that order and compared by all four fields. nullIfEmpty lets callers drop a
 * description that has nothing to show.
 */
package com.vk.dto.newsfeed.entries.post

import com.vk.core.serialize.Serializer
import com.vk.dto.common.LinkButton

class EntryDescription(
    val title: String?,
    val subtitle: String?,
    val body: String?,
    val actions: List<LinkButton>
) : Serializer.StreamParcelable {

    fun nullIfEmpty(): EntryDescription? {
        // Blank strings count as empty: title "  ", subtitle null, body "" and no actions give
        // null, while one action alone keeps this.
        return if (title.isNullOrBlank() && subtitle.isNullOrBlank() && body.isNullOrBlank() && actions.isEmpty()) null else this
    }

    // Serialization

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(subtitle)
        s.writeString(body)
        s.writeParcelableList(actions)
    }

    // Equals and hashCode

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntryDescription) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (body != other.body) return false
        if (actions != other.actions) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the usual 31 multiplier, matching equals; actions contributes
        // through List.hashCode, so element order matters.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + actions.hashCode()
        return result
    }

    override fun toString(): String {
        return "EntryDescription(title=$title, subtitle=$subtitle, body=$body, actions=$actions)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<EntryDescription> {
            override fun createFromSerializer(s: Serializer): EntryDescription {
                return EntryDescription(
                    title = s.readString(),
                    subtitle = s.readString(),
                    body = s.readString(),
                    actions = s.readParcelableList<LinkButton>(LinkButton::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<EntryDescription?> = arrayOfNulls(size)
        }
    }
}

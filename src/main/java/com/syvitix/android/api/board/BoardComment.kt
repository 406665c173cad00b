/*
 * Holds a board comment's text and attachments and writes both to a Serializer; CREATOR reads them
 * back in the same order, text first, then the list.
 */
package com.syvitix.android.api.board

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/**
 * A comment in a community's board topic (or to a market item): its text and attachments.
 */
class BoardComment(
    val text: String,
    val attachments: List<Attachment>
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(text)
        s.writeStreamParcelableList(attachments)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BoardComment> {
            // A null text or list read back becomes "" or an empty list, so both fields stay
            // non-null.
            override fun createFromSerializer(s: Serializer) = BoardComment(
                s.readString() ?: "",
                s.readArrayList<Attachment>(Attachment::class.java.classLoader) ?: emptyList(),
            )

            override fun newArray(size: Int) = arrayOfNulls<BoardComment>(size)
        }
    }
}

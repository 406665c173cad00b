package com.vk.fave

import com.vk.core.serialize.Serializer
import com.vk.dto.fave.Favable
import com.syvitix.android.attachments.SnippetAttachment

/**
 * Writes and reads a bookmark's content: its type name, then the content itself as a stream
 * parcelable (see FaveItem.serializeTo).
 */
object FaveSerializer {

    @JvmStatic
    fun toParcelable(content: Favable): Serializer.StreamParcelable =
        content as? Serializer.StreamParcelable
            ?: throw IllegalArgumentException("Can't serialize ${content.javaClass.name}")

    /** Reads what serializeTo wrote after the tags: the type name, then the content. */
    @JvmStatic
    fun readFavable(s: Serializer): Favable {
        val type = s.readString()
        return s.readStreamParcelable<Serializer.StreamParcelable>(FaveSerializer::class.java.classLoader) as? Favable
            ?: throw IllegalStateException("Can't read favable of type $type")
    }

    /** A plain link bookmark made from its url alone. */
    @JvmStatic
    fun createLinkAttachment(url: String, title: String?, isFavorite: Boolean): SnippetAttachment =
        SnippetAttachment(url, title, null, null, isFavorite)
}

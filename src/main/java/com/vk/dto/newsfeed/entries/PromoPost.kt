/*
 * Wraps a Post as an ad entry that shares the post's track data; it is written as the post
 * followed by the link and read back in that order.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer

/** A post shown as an ad, with the link its button opens. */
class PromoPost(val post: Post, val link: String?) : NewsEntry(post.trackData) {

    override val type: Int
        get() = TYPE

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(post)
        s.writeString(link)
    }

    /**
     * Equality and the hash follow the post only, which Post compares by id and owner id; the link
     * is ignored.
     */
    override fun equals(other: Any?) = other is PromoPost && other.post == post

    override fun hashCode() = post.hashCode()

    companion object {
        const val TYPE = 12

        @JvmField
        val CREATOR = object : Serializer.Creator<PromoPost> {
            override fun createFromSerializer(s: Serializer) =
                PromoPost(s.readStreamParcelable<Post>(Post::class.java.classLoader)!!, s.readString())

            override fun newArray(size: Int) = arrayOfNulls<PromoPost>(size)
        }
    }
}

/*
 * Wraps a single Post so it can travel through the Serializer stream: serializeTo writes the post
 * and CREATOR reads it back in the same one-field order. Equality, hashing and the string form all
 * defer to that post.
 */
package com.vk.dto.stories

import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.entries.Post

class StoryPostInfo(val post: Post) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(post)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StoryPostInfo> = object : Serializer.Creator<StoryPostInfo> {
            override fun createFromSerializer(s: Serializer): StoryPostInfo {
                // The !! throws NullPointerException if the stream yields no post, because the
                // post property is non-null.
                val post = s.readStreamParcelable<Post>(Post::class.java.classLoader)!!
                return StoryPostInfo(post)
            }

            override fun newArray(size: Int): Array<StoryPostInfo?> = arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (!(other is StoryPostInfo)) {
            return false
        }

        if (post != other.post) return false

        return true
    }

    override fun hashCode(): Int {
        return post.hashCode()
    }

    override fun toString(): String {
        return "StoryPostInfo(post=$post)"
    }
}

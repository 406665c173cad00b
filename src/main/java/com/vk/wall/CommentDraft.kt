/*
 * Saves a comment draft through the Serializer stream: serializeTo writes the comment as a
 * parcelable and then the meta bundle, and CREATOR reads the two back in that same order to
 * rebuild the draft. Changing the order on only one side breaks reading of stored drafts.
 */
package com.vk.wall

import android.os.Bundle
import com.vk.core.serialize.Serializer
import com.syvitix.android.NewsComment

/**
 * Стейт черновика коммента. Хранит себя и мета данные.
 */
data class CommentDraft(val comment: NewsComment = NewsComment(), var meta: Bundle? = null) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(serializer: Serializer) {
        with(serializer) {
            writeParcelable(comment)
            writeBundle(meta)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CommentDraft> {
            override fun createFromSerializer(serializer: Serializer): CommentDraft {
                with(serializer) {
                    val comment = readParcelable<NewsComment>(NewsComment::class.java.classLoader)
                    val bundle = readBundle(Bundle::class.java.classLoader)
                    // A null comment read from the stream throws here because of the non-null
                    // assertion, while a null bundle simply stays as null meta.
                    return CommentDraft(comment!!, bundle)
                }
            }

            override fun newArray(size: Int): Array<out CommentDraft?>? {
                return arrayOfNulls(size)
            }
        }
    }
}

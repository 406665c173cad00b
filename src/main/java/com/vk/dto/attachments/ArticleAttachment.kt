/*
 * Builds an article attachment from the API's JSON or from stored data; storing, bookmarking and
 * equality come from OwnedLinkAttachment, so two articles with the same id and owner are equal.
 */
package com.vk.dto.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * An article (id, owner, title, address of its page) attached to a post or bookmarked.
 */
class ArticleAttachment(id: Int, ownerId: Long, title: String?, url: String?, owner: Owner?, favorite: Boolean) :
    OwnedLinkAttachment(id, ownerId, title, url, owner, favorite) {

    companion object {
        /**
         * An absent or empty title or address becomes null; the owner is passed in by the caller,
         * not read from the json.
         */
        @JvmStatic
        fun parse(json: JSONObject, owner: Owner?): ArticleAttachment = ArticleAttachment(
            json.optInt("id"),
            json.optLong("owner_id"),
            json.optString("title").ifEmpty { null },
            json.optString("url").ifEmpty { null },
            owner,
            json.optBoolean("is_favorite")
        )

        @JvmField
        val CREATOR: Serializer.Creator<ArticleAttachment> = OwnedLinkAttachment.creator(::ArticleAttachment)
    }
}

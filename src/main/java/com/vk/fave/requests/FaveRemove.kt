package com.vk.fave.requests

import com.syvitix.android.attachments.SnippetAttachment
import com.syvitix.android.attachments.VideoAttachment
import com.vk.api.base.ApiRequest
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.common.Good
import com.vk.dto.fave.Favable
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/**
 * Takes a bookmark back: fave.removePost, removeVideo, removeArticle or removeProduct by the
 * content's owner_id and id, fave.removeLink by its link. Answers whether it was removed.
 */
class FaveRemove private constructor(method: String) : ApiRequest<Boolean>(method) {

    override fun parseResponse(json: JSONObject): Boolean = json.optInt("response") == 1

    companion object {
        /** The request that removes [content], or null for a kind that can't be removed from the list. */
        fun of(content: Favable, ref: String): FaveRemove? = when (content) {
            is Post -> FaveRemove("fave.removePost").withIds(content.ownerId.value, content.id.toLong())
            is VideoAttachment -> FaveRemove("fave.removeVideo").withIds(content.videoFile.ownerId.value, content.videoFile.videoId.toLong())
            is ArticleAttachment -> FaveRemove("fave.removeArticle").withIds(content.ownerId, content.id.toLong())
            is Good -> FaveRemove("fave.removeProduct").withIds(content.ownerId.value, content.id)
            is SnippetAttachment -> FaveRemove("fave.removeLink").apply { addParam("link", content.url) }
            else -> null
        }?.apply { addParam("ref", ref) }

        private fun FaveRemove.withIds(ownerId: Long, id: Long) = apply {
            addParam("owner_id", ownerId.toString())
            addParam("id", id.toString())
        }
    }
}

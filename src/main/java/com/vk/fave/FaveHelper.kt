package com.vk.fave

import com.vk.dto.common.Attachment
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.fave.Favable
import com.vk.dto.narratives.Narrative
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.Post
import com.syvitix.android.attachments.PodcastAttachment

/** What a bookmark's content shows in the bookmarks list: its attachments and its owner. */
object FaveHelper {

    /** A content that is itself an attachment (an article, a podcast, a link) shows as that one attachment. */
    @JvmStatic
    fun getAttachments(content: Favable): List<Attachment> =
        if (content is Attachment) listOf(content) else emptyList()

    /** The owner the content carries, or null for content without one (a link). */
    @JvmStatic
    fun getOwner(content: Favable): Owner? = when (content) {
        is ArticleAttachment -> content.owner
        is PodcastAttachment -> content.owner
        is Narrative -> content.owner
        is Post -> content.owner
        else -> null
    }
}

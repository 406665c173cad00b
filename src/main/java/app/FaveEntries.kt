package app

import com.syvitix.android.attachments.SnippetAttachment
import com.syvitix.android.attachments.VideoAttachment
import com.vk.dto.attachments.OwnedLinkAttachment
import com.vk.dto.common.Good
import com.vk.dto.fave.Favable
import com.vk.dto.narratives.Narrative
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.fave.entities.FaveItem

/** Bookmarks as the entries lists show them. */
object FaveEntries {

    /** The list's entry of [item]; [faveFlag] marks it as shown on a bookmarks screen. */
    fun toNewsEntry(item: FaveItem?, faveFlag: Boolean): NewsEntry? = item?.let { FaveEntry(it, faveFlag) }

    /** The line a bookmark is listed under: its title, a post's text, a link's address when it has no title. */
    fun title(content: Favable): String = when (content) {
        is OwnedLinkAttachment -> content.title ?: content.url
        is SnippetAttachment -> content.title ?: content.url
        is VideoAttachment -> content.videoFile.title
        is Good -> content.title
        is Narrative -> content.title
        is Post -> content.text
        else -> null
    }.orEmpty()
}

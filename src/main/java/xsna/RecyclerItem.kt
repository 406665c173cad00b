package xsna

import com.vk.dto.newsfeed.entries.NewsEntry

/** One row of the feed's list: the entry it shows a part of. */
open class RecyclerItem(val entry: NewsEntry?)

/** A row that shows attachments of its entry. */
class AttachmentsItem(entry: NewsEntry?, val attachments: List<com.vk.dto.common.Attachment>) : RecyclerItem(entry)

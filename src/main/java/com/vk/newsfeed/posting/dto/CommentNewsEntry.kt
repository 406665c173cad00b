/*
 * Shared base for comment entries, holding comment id, text and attachments.
 */
package com.vk.newsfeed.posting.dto

import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.NewsEntry

abstract class CommentNewsEntry(
    val commentId: Int,
    val text: String,
    val attachments: List<Attachment>
) : NewsEntry()

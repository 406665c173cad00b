package com.vk.dto.stories.model.clickable

/**
 * A mention sticker of a story that the viewer can tap: the mentioned user and the style it is
 * drawn in (a MentionStyle name, or null when the story gives none).
 */
data class ClickableMention(val userId: Int, val style: String?)

package com.vk.dto.stories.model.clickable

/**
 * A hashtag sticker of a story that the viewer can tap: its text and the style it is drawn in
 * (a HashtagStyle name, or null when the story gives none).
 */
data class ClickableHashtag(val text: String, val style: String?)

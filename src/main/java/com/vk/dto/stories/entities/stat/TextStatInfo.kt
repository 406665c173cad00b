package com.vk.dto.stories.entities.stat

/** One text sticker of a published story, as the story's stats report it. */
data class TextStatInfo(
    val text: String,
    val font: String?,
    val fontSize: Int,
    val color: String,
    val background: Int,
    val alignment: String?,
)

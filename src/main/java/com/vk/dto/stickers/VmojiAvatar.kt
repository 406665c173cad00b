package com.vk.dto.stickers

/** A user's vmoji avatar: the character the vmoji stickers are drawn from. */
data class VmojiAvatar(
    val id: String,
    val name: String? = null,
)

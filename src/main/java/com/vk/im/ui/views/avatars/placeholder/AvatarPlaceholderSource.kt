package com.vk.im.ui.views.avatars.placeholder

/**
 * What an avatar placeholder is drawn from when the avatar has no image: the party's name and id.
 */
data class AvatarPlaceholderSource(
    val title: String,
    val id: Long,
)

package com.vk.mentions

/**
 * A user that can be mentioned in a text (@domain): the id, the name shown in the suggestion, a
 * line under it, the avatar and the short address the mention is written with.
 */
data class MentionProfile(
    val id: Int,
    val fullName: String,
    val description: String,
    val avatarUri: String,
    val domain: String,
)

package com.vk.dto.shortvideo

import com.vk.dto.common.id.UserId

/** The owner (a user or a community) whose clips a grid shows; [canPost]: the viewer may post clips as it. */
data class ClipsAuthor(
    val id: UserId,
    val name: String?,
    val photo: String?,
    val canPost: Boolean
)

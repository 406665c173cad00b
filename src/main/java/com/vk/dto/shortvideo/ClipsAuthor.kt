package com.vk.dto.shortvideo

import com.vk.dto.common.id.UserId

/** The author of clips: the user or community (negative id) whose clips a grid shows. */
open class ClipsAuthor(val ownerId: UserId)

package com.vk.dto.video

import com.vk.dto.common.id.UserId

/** A video album by its id and owner, as the album events name it. */
data class VideoAlbum(val id: Int, val ownerId: UserId, val title: String?)

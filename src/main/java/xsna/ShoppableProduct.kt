package xsna

import com.vk.dto.common.id.UserId

/** A goods item tagged in a shoppable video, which the player opens over the video. */
data class ShoppableProduct(val id: Long, val ownerId: UserId, val title: String)

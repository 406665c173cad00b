package com.vk.voip.ui.view

import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize

/** A photo shown in a round avatar: its square sizes crop to the circle best, so they go first. */
class AvatarShape(private val image: Image) {
    /** The smallest size at least [width] wide, a square one if the photo has any; null when none is that wide. */
    fun imageForWidth(width: Int): ImageSize? {
        val square = image.images.filter { it.width == it.height }
        return (if (square.isEmpty()) image else Image(square)).getImageForWidth(width, false)
    }
}

fun Image.toAvatarShape(): AvatarShape = AvatarShape(this)

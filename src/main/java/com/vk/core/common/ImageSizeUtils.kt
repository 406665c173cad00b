package com.vk.core.common

import com.vk.dto.common.ImageSize

/**
 * Picks image sizes from a list of variants of one image, by area.
 */
object ImageSizeUtils {
    /** The variant with the largest area; null for a null or empty list. */
    @JvmStatic
    fun largest(images: List<ImageSize>?): ImageSize? = images?.maxByOrNull { it.width.toLong() * it.height }

    /** The variant with the smallest area; null for a null or empty list. */
    @JvmStatic
    fun smallest(images: List<ImageSize>?): ImageSize? = images?.minByOrNull { it.width.toLong() * it.height }
}

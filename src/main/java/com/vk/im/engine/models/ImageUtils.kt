package com.vk.im.engine.models

/** Picks the image to show from the sizes an image comes in. */
object ImageUtils {

    /** The first image whose size is known (else the first), which gives the image's shape. */
    @JvmStatic
    fun pickDefault(images: List<Image>?): Image? =
        images?.firstOrNull { it.width > 0 && it.height > 0 } ?: images?.firstOrNull()

    /** The largest image by area. */
    @JvmStatic
    fun pickMain(images: Collection<Image>?): Image? = images?.maxOrNull()
}

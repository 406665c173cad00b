package com.vk.core.images

/** An item that shows one or more images in a grid: its view type, its image count and the url of an image by the size asked. */
interface Identifiable {
    fun getViewType(): Int

    fun getCount(): Int

    fun getImageUrl(desiredWidth: Int, desiredHeight: Int): String?
}

package com.vk.core.items

/** A source of items that show images: how many items it has, the type of an item and the url of an item's image at a size. */
interface ImageItemSource {
    fun getSize(): Int

    fun getItemType(index: Int): Int

    fun getImageUrl(index: Int, width: Int, height: Int): String?
}

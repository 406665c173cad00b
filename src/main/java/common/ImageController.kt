package common

import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView

/** Loads the pictures of a screen's rows into their image views. */
class ImageController(private val size: ImageScreenSize) {
    fun load(view: VKImageView, url: String?) = view.load(url, size)
}

package shared

import com.vk.dto.photo.Photo
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView

/** Loads a photo into a grid cell, in the smallest of its sizes that fills [size], and describes it. */
class PhotoLoader(private val size: ImageScreenSize) {
    fun load(view: VKImageView, photo: Photo, original: Boolean, describe: (Photo) -> String) {
        val url = if (original) photo.url else photo.getImage(Dimensions.dp(size.dp))?.url ?: photo.url
        view.load(url, size)
        view.contentDescription = describe(photo)
    }
}

package shared

import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.photo.Photo

/** Makes a photo of one image size, for images that come without a photo of their own. */
object PhotoConverters {
    @JvmStatic
    fun toPhoto(size: ImageSize): Photo = Photo(Image(listOf(size)))
}

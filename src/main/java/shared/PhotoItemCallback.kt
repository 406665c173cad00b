package shared

import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView

/** What a photo cell of a grid asks its screen: its picture, and what its taps do. */
interface PhotoItemCallback {
    fun loadPhoto(view: VKImageView, photo: Photo, describe: (Photo) -> String)

    fun onLongClick(item: ArchivePhotoItem, position: Int): Boolean

    fun isLongClickEnabled(): Boolean

    fun onClick(item: ArchivePhotoItem)
}

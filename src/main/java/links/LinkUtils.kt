package links

import com.vk.dto.photo.PhotoAlbum

object LinkUtils {
    /** The web address of a photo album: album{owner}_{id}. */
    @JvmStatic
    fun albumLink(album: PhotoAlbum): String = "https://vk.com/album${album.ownerId.value}_${album.id}"
}

package links

import com.vk.dto.photo.PhotoAlbum
import xsna.VkHostProvider

/** The web links of photo albums. */
object AlbumLinks {
    @JvmStatic
    fun getLink(album: PhotoAlbum): String = "https://${VkHostProvider.INSTANCE.host}/album${album.ownerId.value}_${album.id}"
}

package photoalbum

import com.vk.dto.photo.PhotoAlbum
import photolist.PhotoListPresenter

/**
 * Loads an album's photos (newest last, or first when reversed) and edits the album.
 */
interface PhotoAlbumPresenter : PhotoListPresenter {
    fun isReversedOrder(): Boolean
    fun setReversedOrder(reversed: Boolean)
    fun refreshAlbum()
    fun deleteAlbum()
}

/** Gives the album a screen shows, read again on each call. */
fun interface AlbumLoaded {
    fun album(): PhotoAlbum?
}

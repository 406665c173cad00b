package photoalbum

import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import photolist.PhotoListView

/**
 * An album's screen, as its presenter drives it.
 */
interface PhotoAlbumView : PhotoListView<PhotoAlbumPresenter> {
    /** A photo was added to the album (an upload finished). */
    fun onPhotoClick(photo: Photo)

    /** The album's photos were loaded again from the first page. */
    fun onPhotosReloaded()

    /** A page of photos (0 the first) was loaded. */
    fun onPageLoaded(index: Int) {
    }

    /** Shows the album's data: its header rows and title. */
    fun setAlbum(album: PhotoAlbum?) {
        album ?: return
        showAlbum(album)
        updateTitle()
    }
}

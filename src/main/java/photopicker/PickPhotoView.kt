package photopicker

import com.vk.api.photos.PhotosGetAlbums
import com.vk.dto.photo.PhotoAlbum
import photolist.PhotoListView

/**
 * The photo picker, as its presenter drives it.
 */
interface PickPhotoView : PhotoListView<PickPhotoPresenter> {
    /** The owner's albums were loaded. */
    fun onAlbumsLoaded(result: PhotosGetAlbums.Response)

    fun onAlbumUpdated(album: PhotoAlbum)

    fun onAlbumDeleted(albumId: Int)

    fun onAlbumRenamed(albumId: Int, title: String)

    /** The photos shown (all the owner's photos, with their total in its size) were loaded. */
    fun onAlbumLoaded(album: PhotoAlbum)

    /** A page of photos was added. */
    fun onDataChanged()
}

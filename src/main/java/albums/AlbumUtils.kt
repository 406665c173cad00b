package albums

import com.vk.dto.photo.PhotoAlbum

object AlbumUtils {
    /** Photos can be added to an album the API says the viewer may upload to. */
    @JvmStatic
    fun canAddPhotos(album: PhotoAlbum): Boolean = album.canUpload

    @JvmStatic
    fun canUploadTo(album: PhotoAlbum): Boolean = canAddPhotos(album)
}

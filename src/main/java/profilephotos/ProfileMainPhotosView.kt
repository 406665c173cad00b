/*
 * Declares what the main photos presenter calls on its screen beyond the shared photo list calls:
 * showing albums and tagged photos, changing single albums by position, and setting, adding or
 * removing photo tags.
 */
package profilephotos

import com.vk.api.photos.PhotosGetAlbums
import com.vk.dto.photo.PhotoAlbum
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import photolist.PhotoListView
import taggedphotos.TaggedPhotosLoader

/**
 * The main photos screen, as its presenter drives it.
 */
interface ProfileMainPhotosView : PhotoListView<ProfileMainPhotosPresenter> {
    fun onAlbumsLoaded(albums: PhotosGetAlbums.Response)
    fun onAlbumDeleted(position: Int)
    fun updateAlbumTitle(position: Int, title: String)
    fun updateAlbum(album: PhotoAlbum)
    fun onPhotosLoaded(result: TaggedPhotosLoader.Result?)
    fun clearTags()
    fun setTags(tags: List<ProfilePhotoTag>)
    fun addTag(tag: ProfilePhotoTag)
    fun removeTag(currentEditedTag: ProfilePhotoTag)
    fun onItemDeleted(position: Int)
}

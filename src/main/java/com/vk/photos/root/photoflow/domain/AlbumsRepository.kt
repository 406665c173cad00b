/*
 * Builds the album requests for the photos section and for the albums settings, and exposes each
 * one as an observable from toUiObservable. It also checks whether an owner is the signed-in user.
 * getAlbums lists system albums before user albums. getSettingsAlbums parses the items itself to
 * keep the hidden flag. setAlbumHidden reports whether the server answered 1.
 */
package com.vk.photos.root.photoflow.domain

import auth.UserSession
import com.vk.api.base.ApiRequest
import com.vk.api.photos.PhotosGetAlbums
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.photos.root.albumssettings.domain.SettingsAlbum
import io.reactivex.Observable
import org.json.JSONObject

/** The owner's photo albums (photos.getAlbums), the system ones first. */
class AlbumsRepository {
    fun getAlbums(ownerId: UserId): Observable<List<PhotoAlbum>> =
        PhotosGetAlbums(ownerId).toUiObservable().map { it.systemAlbums + it.userAlbums }

    /** The owner's own albums with whether each is hidden from the photos section (is_hidden). */
    fun getSettingsAlbums(ownerId: UserId): Observable<List<SettingsAlbum>> = SettingsAlbumsRequest(ownerId).toUiObservable()

    /** Hides the album from the photos section or shows it again (photos.setAlbumHidden). */
    fun setAlbumHidden(album: PhotoAlbum, hidden: Boolean): Observable<Boolean> =
        SetAlbumHiddenRequest(album, hidden).toUiObservable()

    fun isCurrentUser(ownerId: UserId): Boolean = UserSession.isCurrentUser(ownerId)

    private class SettingsAlbumsRequest(ownerId: UserId) : ApiRequest<List<SettingsAlbum>>("photos.getAlbums") {
        init {
            putUserIdParam("owner_id", ownerId)
        }

        override fun parse(r: JSONObject): List<SettingsAlbum> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map {
                val item = items.getJSONObject(it)
                // A missing is_hidden reads as 0, so such an album counts as shown.
                SettingsAlbum(PhotoAlbum.fromJson(item), item.optInt("is_hidden") == 1)
            }
        }
    }

    private class SetAlbumHiddenRequest(album: PhotoAlbum, hidden: Boolean) : ApiRequest<Boolean>("photos.setAlbumHidden") {
        init {
            putUserIdParam("owner_id", album.ownerId)
            param("album_id", album.id)
            // hidden is the new value; the feature passes the inverse of the album's current flag.
            param("is_hidden", hidden)
        }

        /**
         * Any answer other than 1, including a missing one, gives false, and the feature then
         * leaves the row as it was.
         */
        override fun parse(r: JSONObject): Boolean = r.optInt("response") == 1
    }
}

package com.vk.photos.root.photoflow.domain

import com.vk.api.photos.PhotosGetAlbums
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import io.reactivex.Observable

/** The owner's photo albums (photos.getAlbums), the system ones first. */
class AlbumsRepository {
    fun getAlbums(ownerId: UserId): Observable<List<PhotoAlbum>> =
        PhotosGetAlbums(ownerId).toUiObservable().map { it.systemAlbums + it.userAlbums }
}

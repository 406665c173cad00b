package com.vk.photos.root.selectalbum.domain

import com.vk.dto.photo.PhotoAlbum

/** What the album picker asks of its feature: the user's input and the pages its pager loads. */
sealed class SelectAlbumAction {
    class AlbumSelected(val album: PhotoAlbum) : SelectAlbumAction()

    object ListScrolled : SelectAlbumAction()

    object Close : SelectAlbumAction()

    class AlbumsLoaded(val albums: List<PhotoAlbum>, val isReload: Boolean, val hasMore: Boolean) : SelectAlbumAction()

    class LoadFailed(val error: Throwable, val isReload: Boolean) : SelectAlbumAction()
}

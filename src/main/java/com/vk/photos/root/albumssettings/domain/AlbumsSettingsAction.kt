package com.vk.photos.root.albumssettings.domain

/** What the albums settings screen reports: taps, drags and the outcome of its album loads. */
sealed class AlbumsSettingsAction {
    object RefreshClick : AlbumsSettingsAction()

    class AlbumClicked(val album: SettingsAlbum) : AlbumsSettingsAction()

    class AlbumDragged(val album: SettingsAlbum) : AlbumsSettingsAction()

    class AlbumsReordered(val albums: List<SettingsAlbum>) : AlbumsSettingsAction()

    class AlbumToggled(val editMode: Boolean) : AlbumsSettingsAction()

    class AlbumsLoaded(val albums: List<SettingsAlbum>, val hasMore: Boolean) : AlbumsSettingsAction()

    class AlbumsLoadFailed(val error: Throwable, val hasMore: Boolean) : AlbumsSettingsAction()
}

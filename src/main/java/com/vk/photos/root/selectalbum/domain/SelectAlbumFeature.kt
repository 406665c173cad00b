package com.vk.photos.root.selectalbum.domain

import com.vk.dto.photo.PhotoAlbum
import com.vk.photos.root.selectalbum.domain.SelectAlbumState.AlbumsList

/**
 * The album picker's logic: gathers the pages its pager loads into the list it shows, with the next
 * page's progress or failure under it; a failed first page shows the error instead.
 */
class SelectAlbumFeature {
    val state = SelectAlbumState()
    private var albums: List<PhotoAlbum> = emptyList()

    fun accept(action: SelectAlbumAction) {
        when (action) {
            is SelectAlbumAction.AlbumsLoaded -> {
                albums = if (action.isReload) action.albums else albums + action.albums
                show(AlbumsList(albums, if (action.hasMore) AlbumsList.Footer.Loading else null))
            }
            is SelectAlbumAction.LoadFailed -> show(
                if (action.isReload) {
                    AlbumsList(albums, error = action.error)
                } else {
                    AlbumsList(albums, AlbumsList.Footer.Error(action.error))
                }
            )
            else -> Unit
        }
    }

    private fun show(list: AlbumsList) {
        val content = state.content.get() ?: SelectAlbumState.Content().also { state.content.set(it) }
        state.loading.set(null)
        content.isEmpty.set(list.error == null && list.isEmpty)
        content.albums.set(list)
    }
}

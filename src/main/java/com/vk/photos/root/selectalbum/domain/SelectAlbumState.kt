package com.vk.photos.root.selectalbum.domain

import com.vk.dto.photo.PhotoAlbum
import xsna.StateProperty

/** What the album picker shows: the skeleton while the first page loads, then its content. */
class SelectAlbumState {
    val loading = StateProperty<Loading>(Loading)
    val content = StateProperty<Content>()

    object Loading

    class Content {
        val topOffset = StateProperty(0)
        val isEmpty = StateProperty(false)
        val albums = StateProperty<AlbumsList>()
    }

    /** The albums loaded so far; with an error, the first page failed and nothing else is shown. */
    data class AlbumsList(
        val items: List<PhotoAlbum> = emptyList(),
        val footer: Footer? = null,
        val isEmpty: Boolean = items.isEmpty(),
        val isInteractive: Boolean = true,
        val error: Throwable? = null,
    ) {
        sealed class Footer {
            class Error(val error: Throwable) : Footer()

            object Loading : Footer()
        }
    }
}

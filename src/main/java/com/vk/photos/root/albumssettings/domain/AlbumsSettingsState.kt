package com.vk.photos.root.albumssettings.domain

import xsna.StateProperty

/** What the albums settings screen shows: the skeleton while the albums load, then their list. */
class AlbumsSettingsState {
    val loadingState = StateProperty<Loading>(Loading)
    val contentState = StateProperty<Content>()

    object Loading

    class Content {
        val data = StateProperty<AlbumsData>()
    }

    /** The albums loaded so far; with an error, the load failed and the list shows it. */
    data class AlbumsData(
        val albums: List<SettingsAlbum>,
        val loadMoreState: LoadMoreState? = null,
        val error: Throwable? = null,
    ) {
        val isEmpty: Boolean get() = albums.isEmpty()

        sealed class LoadMoreState {
            class Loading : LoadMoreState()

            object Error : LoadMoreState()
        }
    }
}

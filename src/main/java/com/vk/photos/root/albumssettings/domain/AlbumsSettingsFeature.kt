/*
 * Actions from the screen enter through accept. It keeps the last loaded album list and the
 * edit-mode flag, and every visible change goes through show into the shared AlbumsSettingsState.
 * Loads arrive from outside as AlbumsLoaded or AlbumsLoadFailed, or from refresh, which reports
 * its own result back into accept as those same actions. A tap on an album changes nothing until
 * AlbumToggled has set edit mode to true. release clears the toggle and refresh subscriptions when
 * the screen goes.
 */
package com.vk.photos.root.albumssettings.domain

import com.vk.dto.common.id.UserId
import com.vk.photos.root.albumssettings.domain.AlbumsSettingsState.AlbumsData
import com.vk.photos.root.photoflow.domain.AlbumsRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * The albums settings' logic: shows the loaded albums, keeps the order the user drags them into,
 * and on a tap hides the album from the photos section or shows it again, saving it
 * (photos.setAlbumHidden) before the row changes; a refresh loads the albums again.
 */
class AlbumsSettingsFeature(private val ownerId: UserId, private val repository: AlbumsRepository) {
    val state = AlbumsSettingsState()
    private val disposables = CompositeDisposable()
    private var albums: List<SettingsAlbum> = emptyList()
    /**
     * Stays false until an AlbumToggled action arrives, so taps before that are ignored.
     */
    private var editMode = false

    fun accept(action: AlbumsSettingsAction) {
        when (action) {
            is AlbumsSettingsAction.AlbumsLoaded -> {
                albums = action.albums
                // When hasMore is true, a loading footer shows under the list; when it is false,
                // as refresh always passes, no footer shows.
                show(AlbumsData(albums, if (action.hasMore) AlbumsData.LoadMoreState.Loading() else null))
            }
            is AlbumsSettingsAction.AlbumsLoadFailed -> show(
                if (albums.isEmpty()) AlbumsData(albums, error = action.error) else AlbumsData(albums, AlbumsData.LoadMoreState.Error)
            )
            is AlbumsSettingsAction.AlbumToggled -> editMode = action.editMode
            is AlbumsSettingsAction.AlbumsReordered -> albums = action.albums
            is AlbumsSettingsAction.AlbumClicked -> if (editMode) toggle(action.album)
            AlbumsSettingsAction.RefreshClick -> refresh()
            is AlbumsSettingsAction.AlbumDragged -> Unit
        }
    }

    fun release() {
        disposables.clear()
    }

    private fun toggle(item: SettingsAlbum) {
        disposables.add(
            repository.setAlbumHidden(item.album, !item.isHidden).subscribe(
                { saved ->
                    if (saved) {
                        // The new list is built from the current albums by matching album id, so
                        // an order set meanwhile by AlbumsReordered is kept. A saved value of
                        // false leaves the row as it was.
                        albums = albums.map { if (it.album.id == item.album.id) it.copy(isHidden = !item.isHidden) else it }
                        show(AlbumsData(albums))
                    }
                },
                { error -> show(AlbumsData(albums, error = error)) }
            )
        )
    }

    private fun refresh() {
        // Putting Loading back makes show build a fresh Content instead of updating the one on
        // screen.
        state.loadingState.set(AlbumsSettingsState.Loading)
        disposables.add(
            repository.getSettingsAlbums(ownerId).subscribe(
                { accept(AlbumsSettingsAction.AlbumsLoaded(it, false)) },
                { accept(AlbumsSettingsAction.AlbumsLoadFailed(it, false)) }
            )
        )
    }

    private fun show(data: AlbumsData) {
        val shown = state.contentState.get()
        // A new Content is made when none is shown yet or a load is in progress; otherwise the
        // shown one is reused and only its data changes. Loading is cleared only after this check,
        // so the order of these lines matters.
        val content = if (shown == null || state.loadingState.get() != null) AlbumsSettingsState.Content() else shown
        state.loadingState.set(null)
        state.contentState.set(content)
        content.data.set(data)
    }
}

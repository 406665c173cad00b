/*
 * Holds the gathered photos and the selected set. After every change, publish writes loading,
 * selection mode, menu visibility and the photo items with their selected flags into the one
 * ViewState of ArchiveState. Pages arrive through accept as PhotosLoaded. unarchive and delete
 * send requests, and on success they drop the affected photos from both the list and the selection
 * before publishing. The selection keeps insertion order, so selectedPhotos lists photos in the
 * order they were picked. release clears the request subscriptions.
 */
package com.vk.photos.root.archive.domain

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import shared.ArchivePhotoItem

/**
 * The photo archive's logic: gathers the loaded pages, keeps which photos are selected (the
 * selection mode and the toolbar menu last while any is), and takes photos out of the archive
 * back into their albums (photos.unarchive) or deletes them (photos.delete).
 */
class ArchiveFeature(private val ownerId: UserId) {
    val state = ArchiveState()
    private val disposables = CompositeDisposable()
    private var photos: List<Photo> = emptyList()
    private val selected = LinkedHashSet<Photo>()

    val isSelectionMode: Boolean get() = selected.isNotEmpty()

    fun selectedPhotos(): List<Photo> = selected.toList()

    fun accept(action: ArchiveAction) {
        when (action) {
            is ArchiveAction.PhotosLoaded -> {
                photos = if (action.isReload) action.photos else photos + action.photos
                // Selected photos missing from the new list, compared by equals, are dropped, so a
                // reload leaves no selection of photos that are no longer shown.
                selected.retainAll(photos.toSet())
                publish()
            }
            is ArchiveAction.LoadFailed -> state.viewState().get()!!.isLoading().set(false)
            is ArchiveAction.Select -> if (selected.add(action.photo)) publish()
            is ArchiveAction.Deselect -> if (selected.remove(action.photo)) publish()
            else -> Unit
        }
    }

    fun clearSelection() {
        selected.clear()
        publish()
    }

    fun unarchive(list: List<Photo>) = change(PhotosUnarchive(ownerId, list), list)

    /**
     * Each photo gets its own photos.delete request, so each removal is published as its answer
     * arrives.
     */
    fun delete(list: List<Photo>) = list.forEach { change(PhotosDelete(it), listOf(it)) }

    fun release() {
        disposables.clear()
    }

    private fun change(request: ApiRequest<Int>, list: List<Photo>) {
        disposables.add(
            request.toUiObservable().subscribe({
                // On success the whole given list is removed, whatever count the server returns.
                photos = photos - list.toSet()
                selected.removeAll(list.toSet())
                publish()
            }, {})
        )
    }

    private fun publish() {
        val viewState = state.viewState().get()!!
        viewState.isLoading().set(false)
        viewState.isSelectionMode().set(isSelectionMode)
        viewState.isMenuVisible().set(isSelectionMode)
        // Each item carries whether its photo is in the selection, and the grid dims the selected
        // ones.
        viewState.photos().set(photos.map { ArchivePhotoItem(it, it in selected) })
    }

    private class PhotosUnarchive(ownerId: UserId, photos: List<Photo>) : ApiRequest<Int>("photos.unarchive") {
        init {
            putUserIdParam("owner_id", ownerId)
            param("photo_ids", photos.joinToString(",") { it.id.toString() })
        }

        override fun parse(r: JSONObject): Int = r.getInt("response")
    }

    private class PhotosDelete(photo: Photo) : ApiRequest<Int>("photos.delete") {
        init {
            putUserIdParam("owner_id", photo.ownerId)
            param("photo_id", photo.id)
        }

        override fun parse(r: JSONObject): Int = r.getInt("response")
    }
}

package com.vk.photos.root.archive.domain

import shared.ArchivePhotoItem
import xsna.StateField
import xsna.StateProperty

/** What the photo archive shows: its photos, which are selected, and whether its menu is offered. */
class ArchiveState {
    private val viewState = StateProperty(ViewState())

    fun viewState(): StateProperty<ViewState> = viewState

    class ViewState {
        private val loading = StateField(true)
        private val selectionMode = StateField(false)
        private val menuVisible = StateField(false)
        private val photos = StateField<List<ArchivePhotoItem>?>(null)

        fun isLoading(): StateField<Boolean> = loading

        fun isSelectionMode(): StateField<Boolean> = selectionMode

        fun isMenuVisible(): StateField<Boolean> = menuVisible

        fun photos(): StateField<List<ArchivePhotoItem>?> = photos
    }
}

package com.vk.profile.ui.photos.album

import com.vk.lists.RecyclerPaginatedView
import photogrid.PhotoGridPaginatedView

/** Hands the callbacks to the list when it is a photo grid (the album's lists are). */
internal fun RecyclerPaginatedView.setUiStateCallbacks(callbacks: PhotoGridPaginatedView.UiStateCallbacks) {
    (this as? PhotoGridPaginatedView)?.setUiStateCallbacks(callbacks)
}

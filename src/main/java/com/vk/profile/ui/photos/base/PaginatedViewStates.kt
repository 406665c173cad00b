package com.vk.profile.ui.photos.base

import com.vk.lists.RecyclerPaginatedView

/** Shows the loaded list. */
internal fun RecyclerPaginatedView.showList() = showContent()

/** Shows the list's error state, with its retry button. */
internal fun RecyclerPaginatedView.showError() = showError(null)

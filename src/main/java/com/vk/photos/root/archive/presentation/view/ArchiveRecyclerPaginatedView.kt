package com.vk.photos.root.archive.presentation.view

import android.content.Context
import android.util.AttributeSet
import com.vk.lists.RecyclerPaginatedView

/** The archive's paged photo grid, whose empty and content views its screen's state switches. */
class ArchiveRecyclerPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerPaginatedView(context, attrs) {
    fun showEmptyView() = showEmpty()

    fun showContentView() = showContent()
}

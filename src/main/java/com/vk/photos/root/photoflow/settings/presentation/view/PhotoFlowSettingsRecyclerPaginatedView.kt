/*
 * Pages the photo flow's albums with the base list's paging. It replaces the base empty view with
 * the albums' empty view and gives the footer states the names the settings screen uses.
 */
package com.vk.photos.root.photoflow.settings.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.lists.RecyclerPaginatedView
import com.vk.photos.root.albums.presentation.views.AlbumsEmptyView

/** The photo flow's paged album list; with no albums it shows the albums' empty view. */
class PhotoFlowSettingsRecyclerPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerPaginatedView(context, attrs) {

    override fun createEmptyView(context: Context, attrs: AttributeSet?): View = AlbumsEmptyView(context).apply {
        layoutParams = createLayoutParams()
    }

    fun showFooterLoading() = showLoadNextProgress()

    fun showFooterError() = showLoadNextError()

    /**
     * Hiding the footer means switching the base list to its plain content state.
     */
    fun hideFooter() = showContent()
}

/*
 * Extends RecyclerPaginatedView with a centered text empty view and with named wrappers around its
 * footer and content switching. It also adds a scroll adapter that turns RecyclerView scroll
 * events into ListScrollListener calls carrying the visible range and the item count. Several
 * wrappers share one base call. The footer, load-more and empty hide methods all call showContent.
 * The loading ones call showLoadNextProgress. The error ones call showLoadNextError.
 */
package com.vk.photos.root.albumssettings.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import xsna.ListScrollListener
import xsna.R

/** The photos section's paged album list, whose footer and empty view its screen's state drives. */
class AlbumsSettingsRecyclerPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerPaginatedView(context, attrs) {

    /**
     * The id lets this TextView be found with findViewById.
     */
    override fun createEmptyView(context: Context, attrs: AttributeSet?): View = TextView(context).apply {
        id = R.id.photos_empty_text
        gravity = Gravity.CENTER
        layoutParams = createLayoutParams()
    }

    fun configure(type: AbstractPaginatedView.LayoutType): AbstractPaginatedView.LayoutBuilder = buildLayout(type)

    fun addScrollListener(listener: ListScrollListener) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                listener.onScrollState(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Visible positions come only from a LinearLayoutManager or a subclass such as
                // GridLayoutManager; with any other manager the callback does nothing.
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val first = manager.findFirstVisibleItemPosition()
                val last = manager.findLastVisibleItemPosition()
                // The visible count includes both ends: first 4 and last 9 give 6.
                listener.onScrolled(first, last, last - first + 1, manager.itemCount, dy)
            }
        })
    }

    fun showFooterLoading() = showLoadNextProgress()

    fun showFooterError() = showLoadNextError()

    fun hideFooter() = showContent()

    fun hideEmpty() = showContent()

    fun showLoadMoreLoading() = showLoadNextProgress()

    fun showLoadMoreError() = showLoadNextError()

    fun hideLoadMore() = showContent()
}

/*
 * Adapts the paginated recycler list for playlists by swapping in its own error view and content
 * frame, shifting the swipe-refresh indicator and turning off overscroll. The errorShown flag ties
 * the methods together. showError sets it, loadMore refuses to fetch while it is set, and
 * resetState clears it. After a failed page, no further pages are requested until the list state
 * is reset.
 */
package com.vk.music.playlist.modern

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.util.dimenPixelSize
import com.vk.im.R
import com.vk.lists.CustomSwipeRefreshLayout
import com.vk.lists.DefaultErrorView
import com.vk.lists.RecyclerPaginatedView

class PlaylistRecyclerPaginationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerPaginatedView(context, attrs, defStyleAttr) {

    private var errorShown = false

    override fun createErrorView(context: Context, attrs: AttributeSet?) = PlaylistErrorView(context)

    override fun createListView(context: Context, attrs: AttributeSet?): View {
        val listView = super.createListView(context, attrs)

        // Move the refresh indicator's start and end positions by the custom offset
        listView.findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh_layout)?.let {
            val offset = it.context.dimenPixelSize(R.dimen.music_playlists_swipe_to_refresh_custom_offset)
            // Worked example: with start offset 40, custom offset 20 and end offset 120, the
            // header becomes 20 and the footer becomes 20 + 10 + 120 = 150.
            val headerViewOffset = it.progressViewStartOffset - offset
            val footerViewOffset = headerViewOffset + (offset / 2) + it.progressViewEndOffset
            // Passing false keeps the indicator unscaled, so only its start and end positions
            // change.
            it.setProgressViewOffset(false, headerViewOffset, footerViewOffset)
        }

        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        return listView
    }

    override fun resetState() {
        super.resetState()
        // Clearing the flag after the base reset lets loadMore fetch pages again.
        errorShown = false
    }

    override fun showError(e: Throwable?) {
        finishLoading()
        // The flag is set before the views switch so that scroll-triggered loadMore calls made
        // from here on are ignored.
        errorShown = true
        // Puts the shared views into state 1, with the error view listed first, then tells any
        // error listener.
        showViews(1, errorView, loadingView, emptyView, contentView)
        errorListener?.onError(e)
    }

    override fun loadMore() {
        // Blocks paging while an error is displayed, so a failed load is not retried on every
        // scroll.
        if (!errorShown) {
            super.loadMore()
        }
    }

    override fun createContentFrame(context: Context, attrs: AttributeSet?): View {
        return PlaylistContentFrame(context, attrs)
    }

    companion object {

        @JvmStatic
        fun showViews(state: Int, vararg views: View) {
            // Forwards to the base class helper so the nested types and Java callers can use it
            // without an instance.
            RecyclerPaginatedView.setViewsState(state, *views)
        }
    }

    class PlaylistErrorView(context: Context) : DefaultErrorView(context) {
        init {
            // Wraps its width, fills the parent's height and is centred inside the frame.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        }

        override fun getLayoutId(): Int = R.layout.music_ui_playlist_error
    }

    private class PlaylistContentFrame(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

        init {
            // Fills the parent in both directions so the content area takes the whole paginated
            // view.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}

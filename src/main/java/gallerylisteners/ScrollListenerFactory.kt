/*
 * Tracks whether the grid is scrolling, holds back per-position redraw callbacks until it settles,
 * and asks the pager to load ahead as the grid moves. hold() queues positions in a LinkedHashSet,
 * so each position fires once, in the order it was first held, when scrolling goes idle.
 * onScrolled turns the last visible adapter position into an entry index by removing the adapter's
 * header items, then requests preloadRows full rows beyond it.
 */
package gallerylisteners

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bridges.ThumbnailHelper
import com.vk.attachpicker.MediaSelection
import com.vk.attachpicker.adapter.PhotoSmallAdapter
import galleryui.EmptyStateController
import galleryui.GalleryParams
import galleryui.PagerController
import galleryui.PhotoStateCache

/**
 * The grid's scroll listener: while the grid moves it holds back selection changes (they show
 * when it stops), and it prepares the thumbnails of the rows ahead.
 */
object ScrollListenerFactory {
    class GalleryScrollListener(
        private val adapter: PhotoSmallAdapter,
        private val previewConfig: ThumbnailHelper.PreviewConfig,
        private val emptyStateController: EmptyStateController,
        private val pagerController: PagerController?
    ) : RecyclerView.OnScrollListener() {
        var isScrolling = false
            private set
        private val held = LinkedHashSet<Int>()
        /**
         * Only the latest callback is kept. Every held position is flushed through it, including
         * positions held along with an earlier callback.
         */
        private var notify: ((Int) -> Unit)? = null

        fun hold(position: Int, notify: (Int) -> Unit) {
            this.notify = notify
            held.add(position)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Any state other than idle, whether dragging or settling, counts as scrolling.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            if (!isScrolling) {
                held.forEach { notify?.invoke(it) }
                held.clear()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // No paging is requested while the empty state covers the grid.
            if (emptyStateController.isShowing) return
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
            // With 3 preload rows and a span count of 4, this asks for 12 items ahead.
            val ahead = previewConfig.preloadRows * layoutManager.spanCount
            pagerController?.preloadAfter(layoutManager.findLastVisibleItemPosition() - adapter.headerItemsCount, ahead)
        }
    }

    fun create(
        recyclerView: RecyclerView,
        selection: MediaSelection,
        adapter: PhotoSmallAdapter,
        params: GalleryParams,
        previewConfig: ThumbnailHelper.PreviewConfig,
        emptyStateController: EmptyStateController,
        pagerController: PagerController?,
        photoStateCache: PhotoStateCache
    ): GalleryScrollListener = GalleryScrollListener(adapter, previewConfig, emptyStateController, pagerController)
}

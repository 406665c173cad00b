/*
 * Shows vmoji sticker pack recommendations as a grid with a title, pull-to-refresh, an error view
 * and paged loading. Each user gesture becomes a VmojiRecommendationsAction sent through publish:
 * error tap, pack tap, retry, refresh or scrolling near the end. render writes state back into the
 * title, the adapter and the refresh indicator. The column count is recomputed from a fixed item
 * width and spacing whenever the list's measured size changes.
 */
package com.vk.vmoji.character.recommendations.mvi

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vk.core.util.Screen
import com.vk.extensions.doOnLayoutChange
import com.vk.extensions.onClick
import com.vk.lists.CustomSwipeRefreshLayout
import com.vk.vmoji.R
import com.vk.vmoji.character.holder.ProductHolder
import com.vk.vmoji.character.holder.RecommendationsHolder
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel

import xsna.Clearable
import xsna.GridSpacingItemDecoration
import xsna.LoadingHolder
import xsna.LoadingItem
import xsna.MviBaseView
import xsna.PaginationCallback
import xsna.PaginationScrollListener
import xsna.ProductItem
import xsna.RetryItem
import xsna.ViewOwner
import xsna.ViewTypeAdapter
import xsna.Views

class VmojiRecommendationsView(
    context: Context,
    publish: (VmojiRecommendationsAction) -> Unit,
    override val viewOwner: ViewOwner,
) : MviBaseView<VmojiRecommendationsState, VmojiRecommendationsAction>(context, publish, R.layout.vmoji_recommendations) {

    private val errorView = Views.find(root(), R.id.error).apply {
        onClick {
            publish(VmojiRecommendationsAction.ErrorClick)
        }
    }

    private val recyclerView = Views.find(root(), R.id.recycler) as RecyclerView

    private val refreshLayout = Views.find(root(), R.id.refresh_layout) as CustomSwipeRefreshLayout

    private val paginationListener = PaginationListener(publish)

    private val titleView = Views.find(root(), R.id.title) as TextView

    private val adapter = RecommendationsAdapter(
        object : RecommendationsCallback {
            override fun onPackClick(model: VmojiStickerPackPreviewModel) {
                publish(VmojiRecommendationsAction.PackClick(model))
            }
        },
        {
            publish(VmojiRecommendationsAction.Page.Retry)
        }
    )

    init {
        // Three columns is only the starting value, used until the first layout change that alters
        // the measured size.
        val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridSpacingItemDecoration(edgeSpacing, itemSpacing))
        // These captured sizes let layout passes that keep the same size skip recomputing columns
        // and decorations.
        var lastMeasuredWidth = recyclerView.measuredWidth
        var lastMeasuredHeight = recyclerView.measuredHeight
        recyclerView.doOnLayoutChange {
            if (lastMeasuredWidth != recyclerView.measuredWidth || lastMeasuredHeight != recyclerView.measuredHeight) {
                lastMeasuredWidth = recyclerView.measuredWidth
                lastMeasuredHeight = recyclerView.measuredHeight
                layoutManager.spanCount = calculateSpanCount(recyclerView.measuredWidth)
                // Invalidating decorations during a layout pass is not allowed by RecyclerView, so
                // that step is skipped while layout is being computed.
                if (!recyclerView.isComputingLayout) {
                    recyclerView.invalidateItemDecorations()
                }
            }
        }
        recyclerView.addOnScrollListener(PaginationScrollListener(paginationListener))
        refreshLayout.setOnRefreshListener {
            publish(VmojiRecommendationsAction.Refresh)
        }
    }

    override fun render(state: VmojiRecommendationsState) {
        observe(state.content) { content ->
            observeState(content.data) {
                titleView.text = it.title
                adapter.setItems(it.items)
                refreshLayout.isRefreshing = it.isRefreshing
            }
        }
    }

    // Number of item columns that fit into the given width
    private fun calculateSpanCount(measuredWidth: Int): Int {
        // Adding one itemSpacing accounts for n items having only n-1 gaps between them. For a
        // 360dp width: (360 - 16 + 4) / (112 + 4) = 348 / 116 = 3 columns.
        return (measuredWidth - edgeSpacing * 2 + itemSpacing) / (itemWidth + itemSpacing)
    }

    /**
     * Maps ProductItem, LoadingItem and RetryItem to their holders. Pack taps go to callback, and
     * the retry row calls onRetryClicked; clear empties the list.
     */
    class RecommendationsAdapter(
        callback: RecommendationsCallback,
        onRetryClicked: () -> Unit,
    ) : ViewTypeAdapter(), Clearable {

        init {
            register(ProductItem::class.java) { parent ->
                ProductHolder(parent, callback)
            }
            register(LoadingItem::class.java) { parent ->
                LoadingHolder(parent)
            }
            register(RetryItem::class.java) { parent ->
                RecommendationsHolder(parent, onRetryClicked)
            }
        }

        override fun clear() {
            setItems(emptyList())
        }
    }

    companion object {

        /**
         * These are pixel sizes converted from dp, shared by calculateSpanCount and the grid
         * spacing decoration.
         */
        private val itemWidth = Screen.dp(112)

        private val edgeSpacing = Screen.dp(8)

        private val itemSpacing = Screen.dp(4)
    }

    interface RecommendationsCallback : ProductHolder.ProductHolderCallback

    class PaginationListener(
        private val publisher: (VmojiRecommendationsAction) -> Unit,
    ) : PaginationCallback {
        override fun onScrolled(totalItemCount: Int, firstVisibleItem: Int, visibleItemCount: Int, fullyVisibleItemCount: Int, lastVisibleItem: Int) {
            // This fires when the visible count lies within PRELOAD_COUNT of the total. With 30
            // items and 25 visible, the range is 24..30, so LoadNext is published. It is published
            // again on every scroll event while the condition holds.
            if (visibleItemCount in totalItemCount - PRELOAD_COUNT..totalItemCount) {
                publisher(VmojiRecommendationsAction.Page.LoadNext)
            }
        }

        private companion object {
            /**
             * The threshold is counted in items, not pixels.
             */
            const val PRELOAD_COUNT = 6
        }
    }
}

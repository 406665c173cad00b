/*
 * Shows a pack's styles as a horizontal strip inside a list row, and switches between a progress
 * view, an error message with a retry button, and the strip itself according to the bound item's
 * state. Taps on a style are passed to the listener as a selected style, and the retry button
 * calls the listener's retry hook. Each bind shows at most one of these views. The holder scrolls
 * to the selected style only on its first bind with data.
 */
package com.vk.stickers.details.holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.extensions.setOnClickListenerWithLock
import com.vk.extensions.setVisible
import com.vk.core.util.Screen
import com.vk.stickers.R
import com.vk.stickers.details.styles.StylesAdapter
import xsna.ItemHolder
import xsna.PackStylesListItem
import xsna.PackStylesListener
import xsna.StyleItem

class PackStylesListHolder(val listener: PackStylesListener, private val parent: ViewGroup, showHiddenStyles: Boolean) : ItemHolder<PackStylesListItem>(R.layout.stickers_pack_styles_list_holder, parent) {
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.styles_list)!!
    private val titleView = itemView.findViewById<TextView>(R.id.styles_error_text)!!
    private val retryButton = itemView.findViewById<TextView>(R.id.styles_retry_button)!!
    private val loadingView = itemView.findViewById<View>(R.id.styles_progress)!!
    /**
     * The adapter is created once per holder; each data bind replaces its items and selection
     * through setItems instead of creating a new adapter.
     */
    private val stylesAdapter = StylesAdapter(parent.context, showHiddenStyles, object : StylesAdapter.StyleClickListener {
        override fun onStyleClick(style: StyleItem) {
            listener.onStyleSelected(style.style());
        }
    })
    /**
     * Cleared after the first DATA bind, so later rebinds such as selection changes keep the
     * user's current scroll position instead of jumping back to the selected style.
     */
    private var needsInitialScroll = true

    init {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = stylesAdapter
        retryButton.setOnClickListenerWithLock {
            listener.onRetryClick();
        }
    }

    override fun bind(item: PackStylesListItem) {
        when (item.state()) {
            State.LOADING -> {
                recyclerView.setVisible(false)
                titleView.setVisible(false)
                retryButton.setVisible(false)
                loadingView.setVisible(true)
            }

            State.ERROR -> {
                recyclerView.setVisible(false)
                titleView.setVisible(true)
                retryButton.setVisible(true)
                loadingView.setVisible(false)
            }

            State.DATA -> {
                recyclerView.setVisible(true)
                titleView.setVisible(false)
                retryButton.setVisible(false)
                loadingView.setVisible(false)

                stylesAdapter.setItems(item.styles(), item.selectedStyle())
                if(needsInitialScroll) {
                    scrollToPosition(item.selectedPosition())
                    needsInitialScroll = false
                }
            }

            else -> {
                recyclerView.setVisible(false)
                titleView.setVisible(false)
                retryButton.setVisible(false)
                loadingView.setVisible(false)
            }
        }
    }

    /**
     * The offset is half the item size, so with a 64 px item, position 3 is placed with its start
     * 32 px in from the list's start edge. The cast relies on the LinearLayoutManager that init
     * installs.
     */
    fun scrollToPosition(position: Int) {
        // -1 means there is nothing to scroll to
        if(position != -1) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position,
                Screen.getDimensionPixelSize(parent.context, R.dimen.stickers_style_item_size) / 2
            )
        }
    }

    enum class State {
        LOADING,
        ERROR,
        DATA,
        UNDEFINED,
    }
}

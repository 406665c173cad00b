/*
 * Shows a community market's albums or goods as plain text rows, with an optional footer after
 * them. setItems replaces both the rows and the load state, and the load state decides whether a
 * footer row exists. Every row is a TextView made in code. Binding chooses the text and click
 * action from the item at that position, or from the load state for the footer. Clicks go to the
 * listener as MarketItemEvent values.
 */
package com.vk.ecomm.market.community.market.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.common.Good
import com.vk.dto.common.GoodAlbum
import xsna.MarketItemEvent
import xsna.MarketItemListener
import xsna.R

/**
 * The rows of a community's market: its albums (title and number of goods; a click opens the
 * album) or goods (title and price; a click opens the good), then a footer for the next page (loading, or an error that retries on click).
 */
class MarketAdapter(private val listener: MarketItemListener<MarketItemEvent>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row of data: an album or a good.
     */
    sealed class Item {
        class Album(val album: GoodAlbum) : Item()

        class Product(val good: Good) : Item()
    }

    /**
     * IDLE means no load is running; DONE means all have loaded. A footer is shown only for
     * LOADING and ERROR.
     */
    enum class LoadState { IDLE, LOADING, ERROR, DONE }

    private var items: List<Item> = emptyList()
    /**
     * Read-only from outside; it changes only together with the items, through setItems.
     */
    var loadState: LoadState = LoadState.IDLE
        private set

    fun setItems(items: List<Item>, loadState: LoadState) {
        this.items = items
        this.loadState = loadState
        notifyDataSetChanged()
    }

    private fun hasFooter() = loadState == LoadState.LOADING || loadState == LoadState.ERROR

    /**
     * Example: 20 goods with LOADING give 21 rows; with DONE, 20.
     */
    override fun getItemCount(): Int = items.size + if (hasFooter()) 1 else 0

    /**
     * Albums and goods share one type because both use the same TextView; only the footer differs.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ALBUM else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            val padding = Screen.dp(16)
            setPadding(padding, padding, padding, padding)
            if (viewType == TYPE_FOOTER) gravity = Gravity.CENTER
            // Layout params are set here, since a view made in code has none, so the row fills the
            // list's width.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The holder has no fields; binding works on itemView directly.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        // Only the footer position lies past the items, so only the footer gets null here and
        // falls through to the load-state branches.
        val item = items.getOrNull(position)
        if (item is Item.Product) {
            val good = item.good
            // A missing price, or title, is dropped, so the row then shows one line.
            view.text = listOfNotNull(good.title, good.price?.text).joinToString("\n")
            view.setOnClickListener { listener.onEvent(MarketItemEvent.ItemClick(good)) }
        } else if (item is Item.Album) {
            val album = item.album
            view.text = "${album.title}\n${view.context.getString(R.string.market_album_goods_count, album.count)}"
            view.setOnClickListener { listener.onEvent(MarketItemEvent.Album.Click(album.id, album.title, album.count)) }
        } else if (loadState == LoadState.ERROR) {
            view.setText(R.string.market_albums_retry)
            view.setOnClickListener { listener.onEvent(MarketItemEvent.RetryClick) }
        } else {
            view.setText(R.string.market_albums_loading)
            // Cleared because a recycled view may still carry a retry or item listener.
            view.setOnClickListener(null)
        }
    }

    companion object {
        private const val TYPE_ALBUM = 0
        private const val TYPE_FOOTER = 1
    }
}

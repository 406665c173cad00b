package com.vk.market.services.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.market.services.MarketServicesFragment
import xsna.MarketItem

/**
 * A community's services list: a header (the snippet the screen was opened with, or the count of
 * new services), then its services (a row each in list mode, grid cells otherwise) or its albums,
 * each of which opens its services. Prices show when the community's services have them.
 */
class MarketServicesAdapter(private val context: Context, private val ownerId: UserId) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var header: String? = null
    private val services = ArrayList<MarketItem>()
    private val albums = ArrayList<GoodAlbum>()
    private var isPayed = false
    private var listMode = true
    private var tablet = false
    private var portrait = true

    private fun headerCount() = if (header != null) 1 else 0

    fun setNewServicesCount(newServicesCount: Int) {
        header = if (newServicesCount > 0) context.getString(R.string.market_services_new_count, newServicesCount) else null
        notifyDataSetChanged()
    }

    fun showSnippet(snippet: String?, isFromButton: Boolean) {
        header = snippet?.takeIf { it.isNotBlank() }
        notifyDataSetChanged()
    }

    /** Adds a page of services after those shown. */
    fun setServices(items: List<MarketItem>, isPayed: Boolean) {
        this.isPayed = isPayed
        services.addAll(items)
        notifyDataSetChanged()
    }

    /** Adds a page of albums after those shown. */
    fun setAlbums(albums: VKList<GoodAlbum>?, isPayed: Boolean) {
        this.isPayed = isPayed
        albums?.let { this.albums.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        services.clear()
        albums.clear()
        notifyDataSetChanged()
    }

    /** Shows the changed service in its place; a service not shown is left out. */
    fun updateService(service: MarketItem) {
        val index = services.indexOf(service)
        if (index >= 0) {
            services[index] = service
            notifyItemChanged(headerCount() + index)
        }
    }

    /** Drops the service; false when it was not shown. */
    fun removeService(service: MarketItem): Boolean {
        val index = services.indexOf(service)
        if (index < 0) return false
        services.removeAt(index)
        notifyItemRemoved(headerCount() + index)
        return true
    }

    fun getServices(): List<MarketItem> = services

    fun setTablet(tablet: Boolean) {
        this.tablet = tablet
    }

    fun setPortrait(portrait: Boolean) {
        this.portrait = portrait
    }

    fun setListMode(listMode: Boolean) {
        if (this.listMode != listMode) {
            this.listMode = listMode
            notifyDataSetChanged()
        }
    }

    /** Grid cells in a row: two on a phone, three or four on a tablet. */
    fun getSpanCount(): Int = if (tablet) (if (portrait) 3 else 4) else 2

    /** A header, an album and a service in list mode take the whole row; a grid cell one span. */
    fun getSpanSize(position: Int): Int =
        if (getItemViewType(position) == ItemType.TYPE_GOOD_GRID.ordinal) 1 else getSpanCount()

    /** The header spans the list from edge to edge. */
    fun applyItemOffsets(outRect: Rect, position: Int) {
        if (position in 0 until itemCount && getItemViewType(position) == ItemType.TYPE_HEADER.ordinal) {
            outRect.left = -getSideMargin()
            outRect.right = -getSideMargin()
        }
    }

    override fun getItemCount(): Int = headerCount() + services.size + albums.size

    override fun getItemViewType(position: Int): Int = when {
        position < headerCount() -> ItemType.TYPE_HEADER
        position - headerCount() < services.size -> if (listMode) ItemType.TYPE_GOOD_ROW else ItemType.TYPE_GOOD_GRID
        else -> ItemType.TYPE_ALBUM
    }.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (ItemType.values()[viewType]) {
            ItemType.TYPE_HEADER -> HeaderHolder(inflater.inflate(R.layout.market_services_header, parent, false))
            ItemType.TYPE_ALBUM -> AlbumHolder(inflater.inflate(R.layout.market_services_album, parent, false))
            else -> ServiceHolder(inflater.inflate(R.layout.market_services_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.text.text = header
            is ServiceHolder -> holder.bind(services[position - headerCount()])
            is AlbumHolder -> holder.bind(albums[position - headerCount() - services.size])
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.market_services_header_text)
    }

    private inner class ServiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.market_services_item_title)
        private val price: TextView = view.findViewById(R.id.market_services_item_price)

        fun bind(item: MarketItem) {
            title.text = item.good.title
            price.text = item.good.price?.text
            price.visibility = if (isPayed && item.good.price != null) View.VISIBLE else View.GONE
        }
    }

    private inner class AlbumHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.market_services_album_title)
        private val count: TextView = view.findViewById(R.id.market_services_album_count)

        fun bind(album: GoodAlbum) {
            title.text = album.title
            count.text = context.getString(R.string.market_services_album_count, album.count)
            itemView.setOnClickListener {
                MarketServicesFragment.Builder(ownerId, album.id, null, album.title).open(itemView.context)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getSideMargin(): Int = Screen.dp(12)
    }
}

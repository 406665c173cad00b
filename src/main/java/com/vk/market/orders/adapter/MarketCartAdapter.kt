/*
 * Renders the cart as an optional banner row at position 0 followed by one row per good, so each
 * good's adapter position is its list index plus headerCount(). setGoods fills the list wholesale,
 * and single edits then keep it in step: addGood, replaceGood and removeGoodById notify only the
 * row touched, and updateItem writes a new quantity into the live holders reached through
 * holdersCallback. It also tells the paging helper whether any goods are loaded.
 */
package com.vk.market.orders.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.Good
import com.vk.dto.market.MarketBanner
import com.vk.im.R
import com.vk.lists.PaginationHelper
import com.vk.market.orders.MarketCartPresenter
import com.vk.market.orders.adapter.holders.MarketCartGoodHolder
import shared.CartHoldersCallback

/** The cart's list: the shop's banner over the full width, then its goods. */
class MarketCartAdapter(private val context: Context, private val presenter: MarketCartPresenter?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), PaginationHelper.DataInfoProvider {

    /**
     * Goods only; the banner is kept apart and never counted here.
     */
    private val goods = ArrayList<Good>()
    private var banner: MarketBanner? = null
    /**
     * Called for every holder created, banner or good.
     */
    private var holderCreatedListener: ((RecyclerView.ViewHolder) -> Unit)? = null
    private var holdersCallback: CartHoldersCallback? = null

    fun setOnHolderCreatedListener(listener: (RecyclerView.ViewHolder) -> Unit) {
        holderCreatedListener = listener
    }

    fun setHoldersCallback(callback: CartHoldersCallback) {
        holdersCallback = callback
    }

    /**
     * A null list leaves the adapter without goods.
     */
    fun setGoods(goods: List<Good>?) {
        this.goods.clear()
        goods?.let { this.goods.addAll(it) }
        notifyDataSetChanged()
    }

    fun setBanner(banner: MarketBanner?) {
        this.banner = banner
        notifyDataSetChanged()
    }

    /** Puts [added] in the place of [removed], or at the end; true when it was added at the end. */
    fun addGood(removed: Good, added: Good): Boolean {
        val index = goods.indexOf(removed)
        if (index >= 0) {
            goods[index] = added
            // With a banner, index 2 is row 3.
            notifyItemChanged(index + headerCount())
            return false
        }
        goods.add(added)
        // itemCount - 1 is the new last row, header included.
        notifyItemInserted(itemCount - 1)
        return true
    }

    fun replaceGood(removed: Good, added: Good) {
        val index = goods.indexOf(removed)
        if (index >= 0) {
            goods[index] = added
            notifyItemChanged(index + headerCount())
        }
    }

    /** Takes the good out; true while goods are left. */
    fun removeGoodById(id: Long): Boolean {
        // An unknown id changes nothing but still reports whether goods remain.
        val index = goods.indexOfFirst { it.id == id }
        if (index >= 0) {
            goods.removeAt(index)
            notifyItemRemoved(index + headerCount())
        }
        return goods.isNotEmpty()
    }

    /** Shows a good's new quantity and discount in its holder, without binding it again. */
    fun updateItem(id: Int, quantity: Long, discount: String?) {
        // The stored good is updated too, so a later rebind shows the same quantity; no notify is
        // sent, so only holders reached by holdersCallback repaint now.
        goods.find { it.id == id.toLong() }?.quantity = quantity.toInt()
        holdersCallback?.forEach { holder ->
            if (holder.good?.id == id.toLong()) holder.setQuantity(quantity, discount)
        }
    }

    /**
     * Unlike clear, this drops the banner as well, leaving zero rows.
     */
    fun reset() {
        banner = null
        clear()
    }

    /**
     * Keeps the banner, so one row remains when it is set.
     */
    fun clear() {
        goods.clear()
        notifyDataSetChanged()
    }

    fun size(): Int = itemCount

    /**
     * True only for the banner row at position 0.
     */
    fun isFullSpan(position: Int): Boolean = getItemViewType(position) == TYPE_BANNER

    /**
     * Counts goods only, so a cart showing just its banner is empty to the paging helper.
     */
    override fun isEmpty(): Boolean = goods.isEmpty()

    private fun headerCount() = if (banner != null) 1 else 0

    override fun getItemCount(): Int = goods.size + headerCount()

    override fun getItemViewType(position: Int): Int = if (position < headerCount()) TYPE_BANNER else TYPE_GOOD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == TYPE_BANNER) {
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.market_cart_banner, parent, false)) {}
        } else {
            MarketCartGoodHolder(parent, presenter)
        }
        holderCreatedListener?.invoke(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MarketCartGoodHolder) {
            // Goods rows are offset by the banner row.
            holder.bind(goods[position - headerCount()])
        } else {
            // Any holder that is not a good holder is the banner holder.
            holder.itemView.findViewById<TextView>(R.id.banner_title).text = banner?.title
            holder.itemView.findViewById<TextView>(R.id.banner_text).text = banner?.text
        }
    }

    private companion object {
        const val TYPE_BANNER = 0
        const val TYPE_GOOD = 1
    }
}

/*
 * Builds the order screen's list from one OrderExtended and a growing list of OrderItem pages.
 * Once the order is set it takes row 0, and each item sits one row below its index. bind is the
 * path for each loaded page and redraws the whole list, while updateOrder refreshes only the
 * header row. The header holder reads isWideScreen, activity and onPayClick from the outer
 * adapter, which is why it is an inner class.
 */
package com.vk.market.orders.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.OrderExtended
import com.vk.dto.common.OrderItem
import com.vk.im.R
import com.vk.lists.PaginationHelper

/**
 * An order's screen list: the order's header (number, status, total, address, the link that pays
 * it while it waits for payment) and then its goods, page by page.
 */
class MarketOrderAdapter(
    private val activity: Activity,
    private val isWideScreen: Boolean,
    private val onPayClick: (OrderExtended) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PaginationHelper.DataInfoProvider {

    private var order: OrderExtended? = null
    private val items = ArrayList<OrderItem>()

    /**
     * [required]: a first page, which replaces the goods shown; else the page is added after them.
     */
    fun bind(order: OrderExtended, orderItems: List<OrderItem>?, required: Boolean, loadMore: Boolean) {
        // The order is replaced on every page, first or later.
        this.order = order
        if (required) {
            items.clear()
        }
        // A null page adds nothing, but the order and the list are still redrawn.
        orderItems?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun updateOrder(order: OrderExtended) {
        this.order = order
        // The order has just been set, so header row 0 exists and is the only row redrawn.
        if (itemCount > 0) notifyItemChanged(0)
    }

    /**
     * Empty only when there is neither an order nor any goods.
     */
    override fun isEmpty(): Boolean = order == null && items.isEmpty()

    override fun getItemCount(): Int = (if (order != null) 1 else 0) + items.size

    /**
     * Row 0 is the header whenever an order is set; without one, every row is a good.
     */
    override fun getItemViewType(position: Int): Int = if (order != null && position == 0) TYPE_HEADER else TYPE_GOOD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.market_order_header, parent, false))
        } else {
            GoodHolder(inflater.inflate(R.layout.market_order_good, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A header holder exists only when an order is set, so order!! holds; goods rows skip the
        // header row.
        when (holder) {
            is HeaderHolder -> holder.bind(order!!)
            is GoodHolder -> holder.bind(items[position - (if (order != null) 1 else 0)])
        }
    }

    private inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val number: TextView = view.findViewById(R.id.market_order_number)
        private val status: TextView = view.findViewById(R.id.market_order_status)
        private val total: TextView = view.findViewById(R.id.market_order_total)
        private val address: TextView = view.findViewById(R.id.market_order_address)
        private val payLink: TextView = view.findViewById(R.id.market_order_pay_link)

        fun bind(order: OrderExtended) {
            number.text = activity.getString(R.string.market_order_title_format, order.displayOrderId)
            // A missing status or price shows as empty text.
            status.text = order.status?.name.orEmpty()
            total.text = order.totalPrice?.text.orEmpty()
            address.text = order.address.orEmpty()
            // The address row is hidden when the address is null or empty.
            address.visibility = if (order.address.isNullOrEmpty()) View.GONE else View.VISIBLE
            // A payment that has just succeeded (updatedDate ahead) hides the link until the
            // order is reloaded.
            val awaitsPayment = order.paymentAction != null && order.updatedDate <= System.currentTimeMillis()
            payLink.visibility = if (awaitsPayment) View.VISIBLE else View.GONE
            // The listener hands back the order bound at this time, so it is reset on every bind.
            payLink.setOnClickListener { onPayClick(order) }
            if (isWideScreen) {
                itemView.setPadding(itemView.paddingLeft * 2, itemView.paddingTop, itemView.paddingRight * 2, itemView.paddingBottom)
            }
        }
    }

    private class GoodHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.market_order_good_title)
        private val price: TextView = view.findViewById(R.id.market_order_good_price)
        private val quantity: TextView = view.findViewById(R.id.market_order_good_quantity)

        fun bind(item: OrderItem) {
            // The item's own title wins, then its good's title, then empty text.
            title.text = item.title ?: item.good?.title.orEmpty()
            price.text = item.price?.text.orEmpty()
            quantity.text = itemView.context.getString(R.string.cart_item_quantity, item.quantity)
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_GOOD = 1
    }
}

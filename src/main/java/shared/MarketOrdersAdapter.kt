/*
 * Lists the viewer's orders in the order they were loaded. setOrders either replaces the list
 * (first page) or extends it (later pages), and updateOrder swaps in one changed order. Each row
 * binds its texts and the pay link's visibility from one OrderExtended. Taps go to the two
 * callbacks, and the pagination helper reads isEmpty.
 */
package shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.OrderExtended
import com.vk.im.R
import com.vk.lists.PaginationHelper

/**
 * The viewer's orders: number, status, seller and total; a tap opens the order, the pay link
 * (while the order waits for payment) starts its payment.
 */
class MarketOrdersAdapter(
    private val context: Context,
    private val isWideScreen: Boolean,
    private val onOrderClick: (OrderExtended) -> Unit,
    private val onPayClick: (OrderExtended) -> Unit
) : RecyclerView.Adapter<MarketOrdersAdapter.OrderHolder>(), PaginationHelper.DataInfoProvider {

    /**
     * The one list that the item count, binding and updates all read.
     */
    private val orders = ArrayList<OrderExtended>()

    fun setOrders(data: List<OrderExtended>, isFirstPageLoading: Boolean) {
        // A first page drops the old orders, while later pages are appended. Either way, every row
        // is rebound.
        if (isFirstPageLoading) {
            orders.clear()
        }
        orders.addAll(data)
        notifyDataSetChanged()
    }

    /** Puts the changed order in place of the one with its id. */
    fun updateOrder(order: OrderExtended) {
        // An order matches only when both its id and its userId are equal.
        val index = orders.indexOfFirst { it.id == order.id && it.userId == order.userId }
        // An order that is not in the list is ignored.
        if (index >= 0) {
            orders[index] = order
            notifyItemChanged(index)
        }
    }

    /**
     * Lets the pagination helper tell an empty list from a loaded one.
     */
    override fun isEmpty(): Boolean = orders.isEmpty()

    override fun getItemCount(): Int = orders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder =
        OrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_orders_item, parent, false))

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        holder.bind(orders[position])
    }

    /**
     * An inner class, so that bind can reach the adapter's context, isWideScreen and callbacks.
     */
    inner class OrderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val number: TextView = view.findViewById(R.id.market_orders_item_number)
        private val seller: TextView = view.findViewById(R.id.market_orders_item_seller)
        private val total: TextView = view.findViewById(R.id.market_orders_item_total)
        private val payLink: TextView = view.findViewById(R.id.market_orders_item_pay)

        fun bind(order: OrderExtended) {
            number.text = context.getString(R.string.market_order_title_format, order.displayOrderId)
            seller.text = order.seller?.title.orEmpty()
            total.text = order.totalPrice?.text.orEmpty()
            // A payment that has just succeeded (updatedDate ahead) hides the link until the list
            // is reloaded.
            val awaitsPayment = order.paymentAction != null && order.updatedDate <= System.currentTimeMillis()
            payLink.visibility = if (awaitsPayment) View.VISIBLE else View.GONE
            // The listener is set even while the link is hidden, and it receives the order bound
            // at that time.
            payLink.setOnClickListener { onPayClick(order) }
            itemView.setOnClickListener { onOrderClick(order) }
            if (isWideScreen) {
                // On wide screens, the left and right padding become twice their current values;
                // the top and bottom stay the same.
                itemView.setPadding(itemView.paddingLeft * 2, itemView.paddingTop, itemView.paddingRight * 2, itemView.paddingBottom)
            }
        }
    }
}

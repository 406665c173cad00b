/*
 * Shows one cart good and sends its two actions to the presenter: the quantity text opens the
 * picker and the cross sets the quantity to 0. The bound good is kept so that clicks act on what
 * was last bound, and setQuantity lets the adapter repaint the quantity and discount without
 * rebinding.
 */
package com.vk.market.orders.adapter.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.Good
import com.vk.im.R
import com.vk.market.orders.MarketCartPresenter

/** A good of the cart: its title, price and quantity; the quantity opens its picker, the cross takes it out. */
class MarketCartGoodHolder(parent: ViewGroup, private val presenter: MarketCartPresenter?) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_cart_good_item, parent, false)) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val price = itemView.findViewById<TextView>(R.id.price)
    private val quantity = itemView.findViewById<TextView>(R.id.quantity)
    private val discount = itemView.findViewById<TextView>(R.id.discount)
    private val remove = itemView.findViewById<View>(R.id.remove)

    var good: Good? = null
        private set

    init {
        // Listeners are set once and read good at click time, so a click before the first bind
        // does nothing.
        quantity.setOnClickListener { good?.let { presenter?.onQuantityClick(it) } }
        remove.setOnClickListener { good?.let { presenter?.changeQuantity(it, 0) } }
    }

    fun bind(good: Good) {
        this.good = good
        title.text = good.title
        price.text = good.price?.text
        // Binding clears any discount shown for an earlier good.
        setQuantity(good.quantity.toLong(), null)
    }

    fun setQuantity(count: Long, discountText: String?) {
        quantity.text = itemView.context.getString(R.string.market_cart_item_quantity, count)
        discount.text = discountText
        // The discount line is hidden when there is no text.
        discount.visibility = if (discountText.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/*
 * Binds a list of cart goods to rows of the cart_item layout. Each row shows the title, the price
 * text and a quantity line built from a string resource. setItems replaces the whole list, and
 * every bind sets the row's click listener again, so a reused row reports the good it shows now.
 */
package com.vk.ecomm.cart.impl.cart.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import xsna.CartActionHandler
import xsna.CartItem
import xsna.NowCartAction

/**
 * The cart's goods: title, price and quantity; a tap on a good hands ItemClick to the screen.
 */
class CartAdapter(private val actionHandler: CartActionHandler<NowCartAction>) : RecyclerView.Adapter<CartAdapter.ItemHolder>() {
    private var items: List<CartItem> = emptyList()

    fun setItems(items: List<CartItem>) {
        this.items = items
        // Every row is redrawn, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.cart_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.cart_item_title)
        private val price: TextView = view.findViewById(R.id.cart_item_price)
        private val quantity: TextView = view.findViewById(R.id.cart_item_quantity)

        fun bind(item: CartItem) {
            title.text = item.title
            price.text = item.priceText
            // The quantity is passed as the format argument of the cart_item_quantity string, so a
            // quantity of 3 fills its placeholder with 3.
            quantity.text = itemView.context.getString(R.string.cart_item_quantity, item.quantity)
            itemView.setOnClickListener { actionHandler.handle(NowCartAction.ItemClick(item)) }
        }
    }
}

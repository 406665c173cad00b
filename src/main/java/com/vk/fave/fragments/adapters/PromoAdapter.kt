/*
 * Holds at most one fixed promo row, which setVisible inserts or removes; its texts are set once
 * when the view is made, so binding does nothing.
 */
package com.vk.fave.fragments.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The saved goods' invitation to the market: one row while it is visible. */
class PromoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var visible = false

    fun setVisible(visible: Boolean) {
        // A repeated call with the same value returns early, so row 0 is never inserted twice or
        // removed when it is absent.
        if (this.visible == visible) return
        this.visible = visible
        if (visible) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fave_empty_state_item, parent, false)
        view.findViewById<TextView>(R.id.title).setText(R.string.fave_products_promo)
        view.findViewById<TextView>(R.id.subtitle).setText(R.string.goods_picker_fave_empty)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}

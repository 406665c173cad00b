/*
 * Nothing shows until setItems is called. setItems filters the styles once, keeps the selected
 * pack and rebinds every row. Each holder shows a style's title, marks the row whose style id
 * equals the selected pack's id, and passes taps to the listener.
 */
package com.vk.stickers.details.styles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.R
import xsna.StyleItem

/**
 * The styles of a pack in a row; the selected one is marked. Styles the user hid are shown only
 * when showHiddenStyles is set.
 */
class StylesAdapter(
    private val context: Context,
    private val showHiddenStyles: Boolean,
    private val listener: StyleClickListener,
) : RecyclerView.Adapter<StylesAdapter.StyleHolder>() {

    interface StyleClickListener {
        fun onStyleClick(style: StyleItem)
    }

    private var items: List<StyleItem> = emptyList()
    /**
     * Null leaves no row marked, since no style id then matches in bind.
     */
    private var selected: StickerStockItem? = null

    fun setItems(styles: List<StyleItem>, selectedStyle: StickerStockItem?) {
        // Positions in getItemCount and onBindViewHolder index this filtered list, not the list
        // passed in, so a listener always gets a shown style.
        items = if (showHiddenStyles) styles else styles.filter { !it.isHidden }
        selected = selectedStyle
        // A full rebind is needed because the selection can change while the styles stay the same.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleHolder =
        StyleHolder(LayoutInflater.from(context).inflate(R.layout.stickers_style_item, parent, false))

    override fun onBindViewHolder(holder: StyleHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class StyleHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.style_title)!!

        fun bind(item: StyleItem) {
            title.text = item.style().title
            // The holder is inner and reads selected at bind time, so a new selection shows only
            // after setItems notifies the adapter.
            itemView.isSelected = item.style().id == selected?.id
            itemView.setOnClickListener { listener.onStyleClick(item) }
        }
    }
}

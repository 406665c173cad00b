/*
 * Binds one plain category item into an inflated row and posts the row's tap to the shared event
 * bus instead of acting on it.
 */
package com.vk.ecomm.common.categories.adapter.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.extensions.setVisible
import com.vk.im.R
import xsna.CategoryClickEvent
import xsna.CategoryEventBus
import xsna.CategoryItem

/**
 * A category row: its title, and an arrow when it has subcategories; a tap posts a
 * CategoryClickEvent.
 */
class CategoryViewHolder(parent: ViewGroup, private val eventBus: CategoryEventBus) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_category_item, parent, false)) {

    private val title: TextView = itemView.findViewById(R.id.market_category_title)
    private val arrow = itemView.findViewById<android.view.View>(R.id.market_category_arrow)

    fun bind(item: CategoryItem.Simple) {
        title.text = item.title
        // The arrow shows when a tap leads further: the item has children, or it is flagged as a
        // tab root even with no children.
        arrow.setVisible(item.children.isNotEmpty() || item.isTabRoot)
        // The listener is set again on each bind, so a reused row posts the item it now shows, not
        // an earlier one.
        itemView.setOnClickListener { eventBus.post(CategoryClickEvent(item)) }
    }
}

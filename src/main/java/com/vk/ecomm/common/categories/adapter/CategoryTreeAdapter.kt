/*
 * Turns a flat list of category items into RecyclerView rows of two kinds, chosen per position by
 * whether the item is a tab root. Taps are not handled here. They go to the shared event bus,
 * which also receives the plain rows' taps through their holder. A tab tap posts a new tab root
 * copied from the bound one with only the selected tab changed, so whoever listens decides what to
 * show next. The adapter's own list changes only through setItems, which redraws every row.
 */
package com.vk.ecomm.common.categories.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.ecomm.common.categories.adapter.holder.CategoryViewHolder
import com.vk.im.R
import xsna.CategoryEventBus
import xsna.CategoryItem
import xsna.TabClickEvent

/**
 * The rows of the category tree: a tab root shows as a row of its tabs (the selected one marked;
 * a tap posts a TabClickEvent), every other category as a plain row.
 */
class CategoryTreeAdapter(private val eventBus: CategoryEventBus) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<CategoryItem> = emptyList()

    fun setItems(items: List<CategoryItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type must agree with binding: onBindViewHolder casts the holder by the item's kind,
     * so a TabRoot that got a plain holder would fail the cast.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is CategoryItem.TabRoot) TYPE_TABS else TYPE_CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_TABS) TabsHolder(parent) else CategoryViewHolder(parent, eventBus)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is CategoryItem.TabRoot -> (holder as TabsHolder).bind(item)
            is CategoryItem.Simple -> (holder as CategoryViewHolder).bind(item)
        }
    }

    private inner class TabsHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_category_tabs_item, parent, false)) {
        private val tabs: LinearLayout = itemView.findViewById(R.id.market_category_tabs)

        fun bind(root: CategoryItem.TabRoot) {
            // Holders are reused, so tabs left from an earlier root are removed before this root's
            // tabs are added; without this, tabs would pile up on each bind.
            tabs.removeAllViews()
            // Only Simple children become tabs; children of any other kind are skipped.
            root.children.filterIsInstance<CategoryItem.Simple>().forEach { tab ->
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.market_category_tab, tabs, false) as TextView
                view.text = tab.title
                view.isSelected = tab.id == root.selectedTab?.id
                view.setOnClickListener {
                    // The event carries a copy of the root with the tapped tab as selected, and
                    // the bound root is left unchanged, so the marked tab moves only when new
                    // items are set.
                    eventBus.post(TabClickEvent(CategoryItem.TabRoot(root.id, root.title, root.children, root.image, selectedTab = tab)))
                }
                tabs.addView(view)
            }
        }
    }

    /**
     * Only the difference between these values matters, since they pair getItemViewType with
     * onCreateViewHolder.
     */
    private companion object {
        const val TYPE_CATEGORY = 0
        const val TYPE_TABS = 1
    }
}

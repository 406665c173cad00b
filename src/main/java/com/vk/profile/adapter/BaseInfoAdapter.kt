package com.vk.profile.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.ui.holder.ComponentHolder

/**
 * The rows of a profile's info list: each item makes its own row ([BaseInfoItem.createHolder])
 * and rows of one item type are reused for each other.
 */
class BaseInfoAdapter : RecyclerView.Adapter<ComponentHolder<BaseInfoItem>>() {

    private val items = ArrayList<BaseInfoItem>()

    fun setItems(newItems: List<BaseInfoItem>) {
        items.clear()
        items.addAll(newItems)
        items.forEachIndexed { index, item -> item.setPosition(index) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getItemType()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentHolder<BaseInfoItem> =
        items.first { it.getItemType() == viewType }.createHolder(parent) as ComponentHolder<BaseInfoItem>

    override fun onBindViewHolder(holder: ComponentHolder<BaseInfoItem>, position: Int) {
        holder.bind(items[position])
    }
}

/*
 * Shows story owner items in a row. setItems copies the given list into the adapter's own, and
 * each bind shows an owner's title, selection state and photo and wires a tap to onSelect.
 */
package com.vk.stories.owners

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import shared.ListItem

/**
 * The authors a story can be published by, in a row; a tap hands the author to [onSelect].
 */
class StoryOwnerAdapter(private val onSelect: (StoryOwnerItem) -> Unit) : RecyclerView.Adapter<StoryOwnerAdapter.Holder>() {
    private val items = ArrayList<ListItem>()

    fun setItems(list: List<ListItem>) {
        // The entries are copied, so later changes to the caller's list don't reach the adapter;
        // nothing is notified here, so rows change only once the caller notifies.
        items.clear()
        items.addAll(list)
    }

    fun itemsCount(): Int = items.size

    fun itemAt(position: Int): ListItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.story_owner_item, parent, false) as ViewGroup)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Every item is cast to StoryOwnerItem, so any other ListItem throws ClassCastException
        // here.
        val owner = items[position] as StoryOwnerItem
        holder.title.text = owner.getTitle()
        holder.itemView.isSelected = owner.isSelected()
        // Without a photo url, no load is started.
        owner.getPhotoUrl()?.let { holder.photo.load(it) }
        holder.itemView.setOnClickListener { onSelect(owner) }
    }

    class Holder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
        val photo: VKImageView = view.findViewById<VKImageView>(R.id.photo)
        val title: TextView = view.findViewById<TextView>(R.id.title)
    }
}

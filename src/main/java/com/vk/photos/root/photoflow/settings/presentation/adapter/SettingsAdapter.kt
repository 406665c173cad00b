/*
 * Shows the photo flow's album rows. The adapter keeps the current list and redraws all of it when
 * a different list arrives. At each bind it fills a row from its album and wires the row's two
 * clicks to the callbacks given in the constructor.
 */
package com.vk.photos.root.photoflow.settings.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import xsna.AdapterDependencies
import xsna.R

/** The photo flow's albums: each row's title and photo count; a tap opens it, its cross takes it out of the flow. */
class SettingsAdapter(
    private val dependencies: AdapterDependencies,
    private val onItemClick: (SettingsAdapterItem.Album) -> Unit,
    private val onItemDismissClick: (SettingsAdapterItem.Album) -> Unit
) : RecyclerView.Adapter<SettingsAdapter.Holder>() {
    private var items: List<SettingsAdapterItem> = emptyList()

    /**
     * An equal list returns early, so setting the same rows again does not redraw anything. Any
     * other list redraws every row.
     */
    fun setItems(newItems: List<SettingsAdapterItem>) {
        if (newItems == items) return
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.photo_flow_settings_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Album is the only SettingsAdapterItem subtype, so this cast holds for any list the
        // adapter is given.
        val item = items[position] as SettingsAdapterItem.Album
        holder.title.text = item.album.title
        holder.count.text = dependencies.countFormatter(item.album.size)
        // Listeners are set again on each bind, so a recycled row calls back with the album it now
        // shows.
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.dismiss.setOnClickListener { onItemDismissClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.photo_flow_settings_item_title)
        val count: TextView = view.findViewById(R.id.photo_flow_settings_item_count)
        val dismiss: View = view.findViewById(R.id.photo_flow_settings_item_dismiss)
    }
}

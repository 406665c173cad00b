package com.vk.profile.ui.textlive

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import xsna.TextLiveItem

/**
 * The rows of a community's text lives; a tap on one goes to [listener].
 */
class CommunityTextLivesAdapter(private val listener: TextLiveHolder.TextLiveClickListener) :
    RecyclerView.Adapter<TextLiveHolder>() {

    private val items = ArrayList<TextLiveItem>()

    /** Replaces the rows with [list]. */
    fun setItems(list: List<TextLiveItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextLiveHolder = TextLiveHolder(parent, listener)

    override fun onBindViewHolder(holder: TextLiveHolder, position: Int) {
        holder.bind(items[position].textLive)
    }
}

package com.syvitix.android.fragments.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a [GridFragment] list with two lines of text, the ones [lines] gives for its item; a tap
 * hands the item to [onClick].
 */
class TwoLineHolder<T>(
    parent: ViewGroup,
    private val onClick: (T) -> Unit,
    private val lines: (T) -> Pair<CharSequence?, CharSequence?>,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)),
    GridFragment.Bindable<T> {
    private var item: T? = null

    init {
        itemView.setOnClickListener { item?.let(onClick) }
    }

    override fun bind(item: T) {
        this.item = item
        val (first, second) = lines(item)
        itemView.findViewById<TextView>(android.R.id.text1).text = first
        itemView.findViewById<TextView>(android.R.id.text2).text = second
    }
}

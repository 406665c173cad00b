package com.vk.clips.viewer.impl.grid.lists.adapters

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import xsna.AnimationDialogCallback
import xsna.LiveGridItem

/**
 * The cells of the lives grid: each shows its stream's title; a click hands the cell's index, the
 * grid's lives and the cell (for the opening animation) to [onClick].
 */
class LivesGridAdapter(
    private val screenName: String,
    private val onClick: (Int, List<LiveGridItem>, AnimationDialogCallback) -> Unit,
) : RecyclerView.Adapter<LivesGridAdapter.Holder>() {

    var items: List<LiveGridItem> = emptyList()
        private set

    fun setItems(items: List<LiveGridItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun addItems(more: List<LiveGridItem>) {
        val start = items.size
        items = items + more
        notifyItemRangeInserted(start, more.size)
    }

    fun screenName(): String = screenName

    inner class Holder(val title: TextView) : RecyclerView.ViewHolder(title), AnimationDialogCallback {
        init {
            title.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onClick(position, items, this)
            }
        }

        override fun animatedView(): View = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            minHeight = (parent.resources.displayMetrics.density * 160).toInt()
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].clip().title.orEmpty()
    }

    override fun getItemCount(): Int = items.size
}

package com.vk.fave.fragments.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/**
 * The bookmarks list's header: one row whose view type is a mask of its parts, read from
 * [partsProvider] each time: [TITLE], and [HINT], the note on how pages get into bookmarks.
 */
class FaveHeaderAdapter(private val partsProvider: () -> Int) : RecyclerView.Adapter<FaveHeaderAdapter.Holder>() {

    /** The parts changed: the row is bound anew, or made anew when not [animated]. */
    fun invalidate(animated: Boolean) {
        if (animated) notifyItemChanged(0) else notifyDataSetChanged()
    }

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int = partsProvider()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fave_header, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(getItemViewType(position))

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: View = view.findViewById(R.id.title)
        private val hint: View = view.findViewById(R.id.fave_pages_hint)

        fun bind(parts: Int) {
            title.visibility = if (parts and TITLE != 0) View.VISIBLE else View.GONE
            hint.visibility = if (parts and HINT != 0) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val TITLE = 2
        const val HINT = 4
    }
}

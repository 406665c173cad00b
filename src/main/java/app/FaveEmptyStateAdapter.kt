/*
 * Shows FaveEmptyStateItem rows in a RecyclerView. setItems swaps the list and redraws it, and
 * each Holder fills one inflated fave_empty_state_item view from its item's texts and top padding.
 */
package app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The empty state row, present while the list holds no bookmarks. */
class FaveEmptyStateAdapter : RecyclerView.Adapter<FaveEmptyStateAdapter.Holder>() {
    private var items: List<FaveEmptyStateItem> = emptyList()

    /**
     * Replaces the whole list and redraws every row, so an empty list removes the row.
     */
    fun setItems(items: List<FaveEmptyStateItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fave_empty_state_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)

        fun bind(item: FaveEmptyStateItem) {
            // Only the top padding follows the item, and the other sides keep the layout's values.
            // Because it is set on every bind, a reused holder never keeps the offset of an
            // earlier item.
            itemView.setPadding(itemView.paddingLeft, item.topPadding, itemView.paddingRight, itemView.paddingBottom)
            title.text = item.title
            // An empty title is GONE, so the subtitle moves up into its place; the subtitle shows
            // even when empty.
            title.visibility = if (item.title.isEmpty()) View.GONE else View.VISIBLE
            subtitle.text = item.subtitle
        }
    }
}

package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import allhighlights.AllHighlightsPresenter
import com.vk.im.R

/**
 * The all-highlights list: the create row, the highlights and the footer, as the screen sets them.
 * In edit mode the highlights show their drag handles; [ref] is the screen the list was opened
 * from.
 */
class AllHighlightsAdapter(
    private val presenter: AllHighlightsPresenter,
    private val startDrag: (RecyclerView.ViewHolder) -> Unit,
    val ref: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<HighlightItem>()
    private var editing = false

    /**
     * Shows [newItems]; a highlight that only moved is reported as a move, so a drag in progress
     * goes on.
     */
    fun setItems(newItems: List<HighlightItem>) {
        val old = ArrayList(items)
        items.clear()
        items.addAll(newItems)
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size

            override fun getNewListSize() = newItems.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition].itemId == newItems[newPosition].itemId && old[oldPosition].javaClass == newItems[newPosition].javaClass

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val before = old[oldPosition]
                val after = newItems[newPosition]
                // Narratives are equal by id: a renamed one or one with other stories is still redrawn.
                return before == after && (before !is HighlightItem.Highlight || after !is HighlightItem.Highlight ||
                    before.narrative.title == after.narrative.title && before.narrative.stories == after.narrative.stories)
            }
        }, true).dispatchUpdatesTo(this)
    }

    fun getItems(): List<HighlightItem> = items

    fun setEditing(editing: Boolean) {
        if (this.editing != editing) {
            this.editing = editing
            notifyDataSetChanged()
        }
    }

    fun isEditing(): Boolean = editing

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        HighlightItem.Create -> TYPE_CREATE
        is HighlightItem.Highlight -> TYPE_HIGHLIGHT
        is HighlightItem.Footer -> TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_HIGHLIGHT -> HighlightHolder(parent, presenter, startDrag)
        TYPE_CREATE -> TextHolder(parent, R.layout.highlight_create_item).also { holder ->
            holder.itemView.setOnClickListener { presenter.onCreateClick() }
        }
        else -> TextHolder(parent, R.layout.highlight_footer_item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HighlightItem.Highlight -> (holder as HighlightHolder).bind(item, editing)
            is HighlightItem.Footer -> (holder.itemView as TextView).text =
                holder.itemView.resources.getQuantityString(R.plurals.highlights_count, item.count, item.count)
            HighlightItem.Create -> Unit
        }
    }

    private class TextHolder(parent: ViewGroup, layout: Int) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    private companion object {
        const val TYPE_CREATE = 0
        const val TYPE_HIGHLIGHT = 1
        const val TYPE_FOOTER = 2
    }
}

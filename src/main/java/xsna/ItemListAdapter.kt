/*
 * Keeps mixed rows as plain objects in items. Each change edits the list first, then sends the
 * narrowest matching notify call, so RecyclerView redraws only the rows that changed.
 */
package xsna

import androidx.recyclerview.widget.RecyclerView

/** An adapter over a list of mixed rows, changed by range. */
abstract class ItemListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val items = ArrayList<Any>()

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): Any = items[position]

    fun addItem(item: Any) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun updateItem(position: Int, item: Any) {
        items[position] = item
        notifyItemChanged(position)
    }

    fun appendAll(list: List<Any>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Removes [count] rows from [start]. */
    fun removeRange(start: Int, count: Int) {
        if (count <= 0) return
        // Clearing the subList removes indexes start up to start + count from items; start 2 with
        // count 3 drops indexes 2, 3 and 4.
        items.subList(start, start + count).clear()
        notifyItemRangeRemoved(start, count)
    }
}

package adapters

import androidx.recyclerview.widget.RecyclerView

/** An adapter over a list of items that grows page by page; subclasses make and bind the holders. */
abstract class SimpleListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<T>()

    fun getItemAt(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun appendItems(newItems: List<T>) {
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun removeWhere(predicate: (T) -> Boolean) {
        if (items.removeAll(predicate)) {
            notifyDataSetChanged()
        }
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}

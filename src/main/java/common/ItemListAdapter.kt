package common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items that it holds itself; subclasses make and bind the
 * holders.
 */
abstract class ItemListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<T>()

    abstract fun bindHolder(holder: VH, position: Int)

    abstract fun createHolder(group: ViewGroup, position: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = bindHolder(holder, position)

    override fun getItemCount(): Int = items.size

    fun getItemAt(position: Int): T = items[position]

    fun getItems(): List<T> = items

    fun appendAll(newItems: Collection<T>) {
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /** Removes every item that matches, each with its own notification. */
    fun removeWhere(predicate: (T) -> Boolean) {
        for (i in items.indices.reversed()) {
            if (predicate(items[i])) {
                items.removeAt(i)
                notifyItemRemoved(i)
            }
        }
    }
}

package xsna

import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.ListDataSet

/**
 * A RecyclerView adapter over a [ListDataSet]: it shows the set's items and follows its changes.
 */
abstract class DataSetAdapter<T, VH : RecyclerView.ViewHolder>(val dataSet: ListDataSet<T> = ListDataSet()) :
    RecyclerView.Adapter<VH>(), ListDataSet.Listener {

    init {
        dataSet.addListener(this)
    }

    override fun getItemCount(): Int = dataSet.size()

    /** The item at [position], or null past the data set (the rows an adapter adds after it). */
    fun getItem(position: Int): T? = if (position in 0 until dataSet.size()) dataSet.get(position) else null

    fun notifyRangeChanged(start: Int, count: Int) {
        notifyItemRangeChanged(start, count)
    }

    fun clear() {
        dataSet.clear()
    }

    fun appendItems(items: Collection<T>) {
        dataSet.appendItems(items)
    }

    /** Whether the adapter loads further items by itself; lists paged by a PaginationHelper say false. */
    open fun isLoadMoreEnabled(): Boolean = true

    override fun onChanged() {
        notifyDataSetChanged()
    }

    override fun onItemRangeInserted(start: Int, count: Int) {
        notifyItemRangeInserted(start, count)
    }

    override fun onItemRangeRemoved(start: Int, count: Int) {
        notifyItemRangeRemoved(start, count)
    }

    override fun onItemRangeChanged(start: Int, count: Int) {
        notifyItemRangeChanged(start, count)
    }
}

package xsna

import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.ListDataSet

/**
 * An adapter over a [ListDataSet] that lays its items out on a grid of a given span count.
 */
abstract class SpanAwareAdapter<VH : RecyclerView.ViewHolder, T>(
    protected val dataSet: ListDataSet<T>
) : RecyclerView.Adapter<VH>(), ListDataSet.Listener {

    protected var spanCount = 1
        private set

    init {
        dataSet.addListener(this)
    }

    fun updateSpanCount(count: Int) {
        spanCount = count
    }

    /** How many spans the item at [position] takes: one by default. */
    open fun spanSizeAt(position: Int): Int = 1

    override fun getItemCount(): Int = dataSet.size()

    override fun onChanged() = notifyDataSetChanged()

    override fun onItemRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start, count)

    override fun onItemRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start, count)

    override fun onItemRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start, count)
}

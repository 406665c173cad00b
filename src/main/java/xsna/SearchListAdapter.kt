package xsna

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A search list of [ListItem]s: the rows of a registered delegate's view type are made and bound
 * by it, the others by [createItemHolder]; holders that are [BaseSearchAdapter.Binder]s get their item.
 */
open class SearchListAdapter : BaseSearchAdapter() {
    private val delegates = SparseArray<DelegateAdapter.Delegate<ListItem>>()

    fun addDelegate(delegate: DelegateAdapter.Delegate<ListItem>) {
        delegates.put(delegate.getViewType(), delegate)
    }

    fun getItems(): List<ListItem?> = list.map { it as? ListItem }

    /** Removes the row at [index] and the row after it that goes with it (see [DelegateAdapter.Delegate.isClearable]). */
    fun removeItemAt(index: Int) {
        val removed = list[index] as? ListItem
        val next = list.getOrNull(index + 1)
        val withIt = next != null && delegates.get(next.getItemType())?.isClearable(removed) == true
        setItems(list.filterIndexed { i, _ -> i != index && !(withIt && i == index + 1) })
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? =
        delegates.get(viewType)?.createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        delegates.get(getItemViewType(position))?.bindViewHolder(holder, position)
    }
}

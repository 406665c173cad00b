package xsna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of a search screen: rows are [WidgetItem]s; subclasses make a holder for each item
 * type, and holders that are [Binder]s get their item bound.
 */
abstract class BaseSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpacingProvider {

    /** A holder that shows one item. */
    interface Binder {
        fun bind(item: WidgetItem)
    }

    /** What the statistics learn of the shown results. */
    data class SearchContextItem(val resultsCount: Int)

    private val items = ArrayList<WidgetItem>()
    private val headers = HeaderDecoration<WidgetItem> { items.getOrNull(it) }

    abstract fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    fun addHeaderDelegate(delegate: HeaderDecoration.Delegate<WidgetItem>) {
        headers.addDelegate(delegate)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(headers)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(headers)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    val list: List<WidgetItem> get() = items

    fun itemAt(position: Int): WidgetItem = items[position]

    fun getItemAt(position: Int): WidgetItem? = items.getOrNull(position)

    fun insertItem(position: Int, item: WidgetItem) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun replaceItem(position: Int, item: WidgetItem) {
        items[position] = item
        notifyItemChanged(position)
    }

    fun clear() {
        val count = items.size
        items.clear()
        if (count > 0) notifyItemRangeRemoved(0, count)
    }

    /** Adds a following page; a missing page adds nothing. */
    fun appendItems(newItems: List<WidgetItem>?) {
        if (newItems == null) return
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    /** Puts [newItems] in place of all the rows (a first page); none leaves the list empty. */
    open fun setItems(newItems: List<WidgetItem>?) {
        val copy = newItems.orEmpty().toList()
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    /** Applies [updateBlock] to every item that [predicate] matches and redraws those rows. */
    fun updateItems(predicate: (WidgetItem) -> Boolean, updateBlock: (WidgetItem) -> Any?) {
        items.forEachIndexed { index, item ->
            if (predicate(item)) {
                updateBlock(item)
                notifyItemChanged(index)
            }
        }
    }

    /** Throws for a position outside the list. */
    fun validatePosition(position: Int) {
        if (position < 0 || position >= items.size) {
            throw IndexOutOfBoundsException("position $position, size ${items.size}")
        }
    }

    fun searchContextItem(): SearchContextItem? = if (items.isEmpty()) null else SearchContextItem(items.size)

    override fun getSpacing(position: Int): Int = 0

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createItemHolder(parent, viewType) ?: throw IllegalArgumentException("No holder for view type $viewType")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? Binder)?.bind(items[position])
    }
}

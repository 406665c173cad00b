/*
 * Keeps its own filtered copy of the items. setItems and appendItems drop hidden items, and also
 * title items in skip-header mode, before storing them, so positions index the filtered list.
 * Every holder is a DiscoverPostHolder built with the host. The host must also implement
 * DiscoverPostHolder.Callback, or the cast in onCreateViewHolder fails. The RecyclerView is held
 * only between attach and detach, and findHolder and resetScrollState do nothing outside that
 * time.
 */
package discoverui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.discover.DiscoverUiConfig
import com.vk.dto.discover.DiscoverItem
import feeddata.FeedDataProvider
import holders.DiscoverPostHolder
import posts.HolderAttachListener
import reactions.ReactionsHelper

/**
 * The discover grid's items, two spans a row: an item takes its layout's span width. In skip-header
 * mode the title items are left out.
 */
class DiscoverAdapter(
    private val host: DiscoverItemsHost,
    private val config: DiscoverUiConfig,
    private val dataProvider: FeedDataProvider,
    private val skipHeader: Boolean,
    private val lazyLoadListener: LazyLoadListener,
    private val reactions: ReactionsHelper,
    private val attachListener: HolderAttachListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<DiscoverItem>()
    private var recyclerView: RecyclerView? = null

    val list: List<DiscoverItem>
        get() = items

    /**
     * An item is kept unless it is hidden, or it is a title while skipHeader is true.
     */
    private fun shown(list: Collection<DiscoverItem>) =
        list.filter { !it.hidden && !(skipHeader && it.template == DiscoverItem.Template.TITLE) }

    fun setItems(list: Collection<DiscoverItem>) {
        items.clear()
        items.addAll(shown(list))
        notifyDataSetChanged()
    }

    fun appendItems(list: Collection<DiscoverItem>) {
        // With 10 items held and a batch of 5 where 1 is hidden, 4 are added and positions 10 to
        // 13 are reported inserted.
        val start = items.size
        val added = shown(list)
        items.addAll(added)
        notifyItemRangeInserted(start, added.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /** Puts [new] in the place of [old] and rebinds it. */
    fun replace(old: DiscoverItem, new: DiscoverItem) {
        // Matched by identity, not equality, so an equal but distinct item is not replaced; an
        // item not held is ignored.
        val index = items.indexOfFirst { it === old }
        if (index < 0) return
        items[index] = new
        notifyItemChanged(index)
    }

    fun removeItemAt(index: Int) {
        // A position outside the list throws IndexOutOfBoundsException.
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun getItemAt(position: Int): DiscoverItem? = items.getOrNull(position)

    /**
     * A position outside the list gets the full row width, 2.
     */
    fun getSpanSize(position: Int): Int = items.getOrNull(position)?.layoutParams?.spanWidth ?: 2

    fun findHolder(position: Int): RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(position)

    /** Stops a fling in progress, before the list is moved elsewhere. */
    fun resetScrollState() {
        recyclerView?.stopScroll()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].stableId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DiscoverPostHolder(parent, config, host, host as DiscoverPostHolder.Callback, dataProvider, lazyLoadListener, reactions)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DiscoverPostHolder).bind(items[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Attach and detach of every holder are passed on to attachListener as they come.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = attachListener.onViewAttached(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = attachListener.onViewDetached(holder)
}

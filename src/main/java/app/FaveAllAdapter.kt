package app

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.fave.fragments.adapters.FaveListAdapter
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListDataAdapter
import composite.CompositeAdapter

/**
 * The list of all bookmarks: its parts' rows one after the other. While it is shown, the list's
 * empty view is set up through [emptyViewSetup] each time its rows change, so it tells of the
 * screen's current kind and tag.
 */
class FaveAllAdapter(private val emptyViewSetup: (View) -> View) : ListDataAdapter<Any, RecyclerView.ViewHolder>(), FaveListAdapter {
    private val parts = CompositeAdapter()
    private var frame: AbstractPaginatedView? = null

    private var dispatching = false
    private var changedMeanwhile = false

    init {
        parts.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = dispatch { notifyDataSetChanged() }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = dispatch { notifyItemRangeChanged(positionStart, itemCount) }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = dispatch { notifyItemRangeInserted(positionStart, itemCount) }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = dispatch { notifyItemRangeRemoved(positionStart, itemCount) }
        })
    }

    /**
     * Tells the observers of a change of the parts. A part changed by an observer while they are
     * told (the empty state row) is told after them as a change of the whole list, so no observer
     * counts a change twice or misses one.
     */
    private fun dispatch(notify: () -> Unit) {
        setupEmptyView()
        if (dispatching) {
            changedMeanwhile = true
            return
        }
        dispatching = true
        try {
            notify()
        } finally {
            dispatching = false
        }
        if (changedMeanwhile) {
            changedMeanwhile = false
            notifyDataSetChanged()
        }
    }

    fun addAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        parts.addAdapter(adapter)
    }

    private fun setupEmptyView() {
        frame?.emptyView?.let(emptyViewSetup)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        var parent = recyclerView.parent
        while (parent != null && parent !is AbstractPaginatedView) parent = parent.parent
        frame = parent as? AbstractPaginatedView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        frame = null
    }

    override fun getItemCount(): Int = parts.itemCount

    override fun isEmpty(): Boolean = parts.itemCount == 0

    override fun getItemViewType(position: Int): Int = parts.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = parts.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = parts.onBindViewHolder(holder, position)
}

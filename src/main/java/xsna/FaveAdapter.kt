package xsna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.fave.fragments.adapters.FaveListAdapter
import com.vk.lists.ListDataAdapter
import composite.CompositeAdapter

/** The list of bookmarks of one kind or tag: its parts' rows one after the other. */
open class FaveAdapter(val isTablet: Boolean) : ListDataAdapter<Any, RecyclerView.ViewHolder>(), FaveListAdapter {
    private val parts = CompositeAdapter()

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
     * told (the heading and the invitation follow the entries) is told after them as a change of
     * the whole list, so no observer counts a change twice or misses one.
     */
    private fun dispatch(notify: () -> Unit) {
        onPartsChanged()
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

    /** Called with each change of the parts, before the observers are told. */
    protected open fun onPartsChanged() {}

    fun addAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        parts.addAdapter(adapter)
    }

    /** The part that shows the row at [position]. */
    fun getAdapterAt(position: Int): RecyclerView.Adapter<*>? = parts.getAdapterForPosition(position)

    /** The place of the row at [position] within its part. */
    fun localPosition(position: Int): Int {
        val part = parts.getAdapterForPosition(position) ?: return position
        var start = position
        while (start > 0 && parts.getAdapterForPosition(start - 1) === part) start--
        return position - start
    }

    override fun getItemCount(): Int = parts.itemCount

    override fun isEmpty(): Boolean = parts.itemCount == 0

    override fun getItemViewType(position: Int): Int = parts.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = parts.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = parts.onBindViewHolder(holder, position)
}

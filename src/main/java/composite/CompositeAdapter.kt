package composite

import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import shared.TypedAdapter

/**
 * Shows several adapters one after the other in one list.
 */
open class CompositeAdapter : TypedAdapter<Any?, RecyclerView.ViewHolder>() {
    private val adapters = ArrayList<RecyclerView.Adapter<out RecyclerView.ViewHolder>>()
    private val concat = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build())

    init {
        concat.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyItemRangeChanged(positionStart, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    fun addAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        adapters.add(adapter)
        concat.addAdapter(adapter)
    }

    fun indexOfAdapter(adapter: RecyclerView.Adapter<*>): Int = adapters.indexOf(adapter)

    fun getAdapter(index: Int): RecyclerView.Adapter<out RecyclerView.ViewHolder> = adapters[index]

    fun getAdapterAt(index: Int): RecyclerView.Adapter<out RecyclerView.ViewHolder> = adapters[index]

    fun getAdapterCount(): Int = adapters.size

    /** The position of this item of the whole list within its own adapter, or -1 outside the list. */
    fun getLocalPosition(position: Int): Int {
        if (position < 0) return -1
        var start = 0
        for (adapter in adapters) {
            val count = adapter.itemCount
            if (position < start + count) return position - start
            start += count
        }
        return -1
    }

    /** Where the first item of [adapter] stands in the whole list, or -1 when it is not shown here. */
    fun getAdapterOffset(adapter: RecyclerView.Adapter<*>?): Int {
        var start = 0
        for (a in adapters) {
            if (a === adapter) return start
            start += a.itemCount
        }
        return -1
    }

    /** The adapter that shows the item at this position of the whole list, or null past its end. */
    fun getAdapterForPosition(position: Int): RecyclerView.Adapter<*>? {
        if (position < 0) return null
        var start = 0
        for (adapter in adapters) {
            val count = adapter.itemCount
            if (position < start + count) return adapter
            start += count
        }
        return null
    }

    override fun getItemCount(): Int = concat.itemCount

    override fun getItemViewType(position: Int): Int = concat.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        concat.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        concat.onBindViewHolder(holder, position)

    companion object {
        /** One list of [adapters], in this order. */
        fun of(vararg adapters: RecyclerView.Adapter<out RecyclerView.ViewHolder>): CompositeAdapter =
            CompositeAdapter().apply { adapters.forEach(::addAdapter) }
    }
}

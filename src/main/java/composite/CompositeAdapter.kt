package composite

import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows several adapters one after the other in one list.
 */
open class CompositeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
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

    /** The adapter that shows the item at this position of the whole list, or null past its end. */
    fun getAdapterForPosition(position: Int): RecyclerView.Adapter<*>? {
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

/*
 * Shows the rows of several adapters as one list by handing count, view types, holder creation and
 * binding to a CompositeAdapter. Add parts only through addAdapter, so they land in the composite
 * whose changes this adapter relays to its own observers.
 */
package xsna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import composite.CompositeAdapter

/** The geo news list: its parts' rows one after the other. */
class GeoNewsAdapter : BaseListAdapter<Any, RecyclerView.ViewHolder>() {
    private val parts = CompositeAdapter()

    /**
     * Each change the composite reports is sent on as the same notification from this adapter,
     * because the RecyclerView observes only this adapter; without the relay, new or changed rows
     * would not be drawn.
     */
    init {
        parts.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
        })
    }

    fun addAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        parts.addAdapter(adapter)
    }

    override fun getItemCount(): Int = parts.itemCount

    /**
     * A list is empty exactly when its parts hold no rows in total.
     */
    override fun isEmpty(): Boolean = parts.itemCount == 0

    override fun getItemViewType(position: Int): Int = parts.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = parts.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = parts.onBindViewHolder(holder, position)
}

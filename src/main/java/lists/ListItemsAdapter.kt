/*
 * Holds the rows in the order they were added and lets each row choose and fill its own view. A
 * row supplies its view type, the first row of that type builds the view, and the row at the bound
 * position fills it.
 */
package lists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import items.ListItem

/**
 * Shows a list of [ListItem] rows, each building and binding its own view.
 */
class ListItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<ListItem>()

    class Holder(view: android.view.View) : RecyclerView.ViewHolder(view)

    fun getList(): List<ListItem> = items

    fun addItem(item: ListItem) {
        items.add(item)
        // Only the new last row is announced, so the rows already shown are not bound again.
        notifyItemInserted(items.size - 1)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType()

    /**
     * Any row of the requested type may build the view, so all rows sharing a type must build
     * alike views; first throws if no row in the list has that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(items.first { it.viewType() == viewType }.createView(parent))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bindView(holder.itemView)
    }
}

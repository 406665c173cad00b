package albumitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import items.ListItem
import photoalbum.AlbumLoaded

/**
 * The items a photo list shows above its photos (an album's header rows), each taking a whole
 * row; the list is rebuilt from its provider on [notifyDataChanged].
 */
open class AlbumItemsAdapter : RecyclerView.Adapter<AlbumItemsAdapter.ItemHolder>() {

    /** One row: its text, and whether a divider goes above or below it. */
    interface Item {
        fun text(): CharSequence
        fun hasTopDivider(): Boolean
        fun hasBottomDivider(): Boolean
    }

    /** Gives the rows to show; asked again on each [notifyDataChanged]. */
    fun interface ItemsProvider {
        fun items(): List<Item>
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView? = view.findViewById(android.R.id.text1)
    }

    private val items = ArrayList<Item>()
    private var provider: ItemsProvider? = null

    fun setItemsProvider(provider: ItemsProvider?) {
        this.provider = provider
    }

    /**
     * Rows of the album the provider gives: its photo count, with a divider below it. An album
     * with no photos yet gives no row.
     */
    fun setPhotoListProvider(provider: AlbumLoaded) {
        setItemsProvider {
            val album = provider.album()
            if (album == null || album.size <= 0) emptyList() else listOf(CountItem(album.size))
        }
    }

    private class CountItem(private val count: Int) : Item {
        override fun text(): CharSequence = "$count"
        override fun hasTopDivider(): Boolean = false
        override fun hasBottomDivider(): Boolean = true
    }

    fun getList(): List<Item> = items

    fun size(): Int = items.size

    fun clear() {
        items.clear()
        provider = null
        notifyDataSetChanged()
    }

    fun appendItem(item: Item) = addItem(item)

    fun addItem(item: Item) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    /** Puts [item] in place of the first row that [filter] matches; without a match nothing changes. */
    fun replaceItem(filter: (ListItem) -> Boolean, item: Item) {
        val index = items.indexOfFirst { it is ListItem && filter(it) }
        if (index >= 0) {
            items[index] = item
            notifyItemChanged(index)
        }
    }

    fun notifyDataChanged() {
        provider?.let {
            items.clear()
            items.addAll(it.items())
        }
        notifyDataSetChanged()
    }

    fun notifyRangeChanged(start: Int, count: Int) {
        if (count > 0) notifyItemRangeChanged(start, count)
    }

    override fun getItemCount(): Int = items.size

    /** Rows that build their own views ([ListItem]) have their own view types; text rows share 0. */
    override fun getItemViewType(position: Int): Int = (items[position] as? ListItem)?.viewType() ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val own = items.firstOrNull { it is ListItem && it.viewType() == viewType } as ListItem?
        if (viewType != 0 && own != null) return ItemHolder(own.createView(parent))
        return ItemHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        if (item is ListItem) item.bindView(holder.itemView) else holder.text?.text = item.text()
    }
}

package xsna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import shared.ListItem

/**
 * A list of feed items whose holders come from registered factories: each item is shown by the
 * factory registered for its own class, else by the first one whose class it extends.
 */
abstract class BaseFeedAdapter : RecyclerView.Adapter<ItemViewHolder<*>>() {
    private val factories = ArrayList<ViewHolderFactory>()

    var currentList: List<ListItem> = emptyList()
        private set

    /** The list the adapter is attached to, if any. */
    var recyclerView: RecyclerView? = null
        private set

    protected fun registerFactory(factory: ViewHolderFactory) {
        factories.add(factory)
    }

    protected fun registerSimpleFactory(type: Class<out ListItem>, create: (ViewGroup) -> ItemViewHolder<*>) {
        registerFactory(ViewHolderFactory(type, null, null, create))
    }

    /** Shows [items]; the factories' item lists take them too. */
    fun setItems(items: List<ListItem>) {
        currentList = items.toList()
        val lists = factories.mapNotNull { it.items }
        lists.filterIndexed { i, list -> lists.subList(0, i).none { it === list } }.forEach {
            it.clear()
            it.addAll(currentList)
        }
        notifyDataSetChanged()
    }

    open fun isHolderRecyclable(holder: ItemViewHolder<*>): Boolean = false

    override fun getItemViewType(position: Int): Int {
        val item = currentList[position]
        val exact = factories.indexOfFirst { it.type == item.javaClass }
        return if (exact >= 0) exact else factories.indexOfFirst { it.type.isInstance(item) }.also {
            check(it >= 0) { "no holder for ${item.javaClass.name}" }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> = factories[viewType].create(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        (holder as ItemViewHolder<Any>).bindItem(currentList[position])
    }

    override fun getItemCount(): Int = currentList.size

    override fun onFailedToRecycleView(holder: ItemViewHolder<*>): Boolean = isHolderRecyclable(holder)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}

/** Makes the holders of the items of [type] (the rows of [items], when given) for the row kind [viewType]. */
class ViewHolderFactory(
    val type: Class<*>,
    val items: MutableList<ListItem>?,
    val viewType: Enum<*>?,
    val create: (ViewGroup) -> ItemViewHolder<*>,
)

/** A feed list the feed can empty. */
interface FeedAdapterListener {
    fun clear()
}

/*
 * A list adapter that chooses a holder for each item by its class. register puts a class and its
 * factory at the same index. That index serves as the view type, and the factory at that index
 * builds the holder. Views.find is a plain lookup by id.
 */
package xsna

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose rows are made by the holder registered for each item's class. */
open class ViewTypeAdapter : RecyclerView.Adapter<ItemHolder<Any>>() {
    /**
     * types and factories are parallel lists: entry i of one belongs with entry i of the other.
     */
    private val types = ArrayList<Class<*>>()
    private val factories = ArrayList<(ViewGroup) -> ItemHolder<*>>()

    var items: List<Any> = emptyList()
        private set

    fun <T : Any> register(type: Class<T>, factory: (ViewGroup) -> ItemHolder<in T>) {
        types.add(type)
        factories.add(factory)
    }

    fun setItems(items: List<Any>) {
        this.items = items
        // Replacing the list redraws every row.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The first registered class that matches wins, so a subclass must be registered before
        // its supertype. An item that no class matches fails the check.
        return types.indexOfFirst { it.isInstance(item) }.also { check(it >= 0) { "No holder for ${item.javaClass.name}" } }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<Any> = factories[viewType](parent) as ItemHolder<Any>

    override fun onBindViewHolder(holder: ItemHolder<Any>, position: Int) = holder.bind(items[position])
}

/** Finds the views of a layout by id. */
object Views {
    @JvmStatic
    fun find(view: View, id: Int): View = view.findViewById(id)
}

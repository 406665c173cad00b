/*
 * Keeps its rows in one list and maps each item to a view type by registration order:
 * getItemViewType finds the first registered class the item is an instance of, onCreateViewHolder
 * runs the creator at that index, and onBindViewHolder hands the item to the holder. Every class
 * must be registered before rows of it are shown, or getItemViewType fails its check.
 */
package common

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are made by the holder registered for the item's class; the first
 * registered class an item is an instance of decides its view type.
 */
abstract class TypedListAdapter<T : Any> : RecyclerView.Adapter<TypedListAdapter.ViewCreator<*>>() {

    /** A row that binds items of one type. */
    abstract class ViewCreator<I>(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: I)
    }

    /**
     * types and creators are parallel: the index at which a class was registered is both its view
     * type and its creator's index.
     */
    private val types = ArrayList<Class<out T>>()
    private val creators = ArrayList<(ViewGroup) -> ViewCreator<*>>()
    private val list = ArrayList<T>()

    val items: List<T>
        get() = list

    fun registerViewType(type: Class<out T>, creator: (ViewGroup) -> ViewCreator<*>) {
        types.add(type)
        creators.add(creator)
    }

    open fun setItems(items: List<T>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun setItem(index: Int, item: T) {
        list[index] = item
        notifyItemChanged(index)
    }

    fun addItem(item: T) {
        list.add(item)
        notifyItemInserted(list.size - 1)
    }

    fun insertItems(position: Int, items: List<T>) {
        list.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
    }

    fun removeItem(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        // Order matters for subclasses: with a class registered before its subclass, items of the
        // subclass take the earlier class's type.
        val type = types.indexOfFirst { it.isInstance(item) }
        check(type >= 0) { "No view type registered for ${item.javaClass.name}" }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewCreator<*> = creators[viewType](parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewCreator<*>, position: Int) {
        (holder as ViewCreator<T>).bind(list[position])
    }
}

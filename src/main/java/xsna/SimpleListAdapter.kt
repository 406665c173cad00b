package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over a list of items that it is given whole: subclasses make and bind the holders. */
abstract class SimpleListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<T>()

    /** Replaces the items and shows the new ones. */
    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    abstract fun onCreateItemHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindItem(holder: VH, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateItemHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindItem(holder, position)

    /** Told of a tap on a row. */
    interface OnItemClickListener<T> {
        fun onItemClick(v: View, item: T, position: Int)
    }

    /** A row of a built adapter: its view and the views its binder sets. */
    class BinderHolder(view: View, val refs: ViewRefs) : RecyclerView.ViewHolder(view)

    /**
     * Makes an adapter whose rows are inflated from one layout and shown by an [ItemBinder];
     * a tap on a row goes to the click listener, if any.
     */
    class Builder<T> {
        private var layout: Int = 0
        private var inflater: LayoutInflater? = null
        private var binder: ItemBinder<T>? = null
        private var clickListener: OnItemClickListener<T>? = null

        fun setLayout(@LayoutRes layout: Int, inflater: LayoutInflater) = apply {
            this.layout = layout
            this.inflater = inflater
        }

        fun setBinder(binder: ItemBinder<T>) = apply { this.binder = binder }

        fun setOnItemClickListener(listener: OnItemClickListener<T>?) = apply { clickListener = listener }

        fun build(): SimpleListAdapter<T, BinderHolder> {
            val inflater = requireNotNull(inflater) { "No layout set" }
            val binder = requireNotNull(binder) { "No binder set" }
            val layout = layout
            val listener = clickListener
            return object : SimpleListAdapter<T, BinderHolder>() {
                override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): BinderHolder {
                    val view = inflater.inflate(layout, parent, false)
                    val holder = BinderHolder(view, binder.createHolder(view))
                    view.setOnClickListener {
                        val position = holder.bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) listener?.onItemClick(it, getItem(position), position)
                    }
                    return holder
                }

                override fun onBindItem(holder: BinderHolder, position: Int) {
                    binder.bind(holder.refs, getItem(position), position)
                }
            }
        }
    }
}

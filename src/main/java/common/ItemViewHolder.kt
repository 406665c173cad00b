package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.user.UserProfile
import com.vk.im.R

/**
 * A row of a list made from a layout: its R.id.title shows the item (a user's full name), a click
 * on the row goes to the click listener, a click on its R.id.action view to the action listener.
 */
class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView? = itemView.findViewById(R.id.title)
    private val action: View? = itemView.findViewById(R.id.action)
    private var item: T? = null

    fun bind(item: T) {
        this.item = item
        title?.text = when (item) {
            is UserProfile -> item.fullName
            else -> item?.toString()
        }
    }

    /** The listener fixes the item type of the holder. */
    @Suppress("UNCHECKED_CAST")
    fun <R> withClickListener(listener: (R) -> Unit): ItemViewHolder<R> {
        itemView.setOnClickListener { (item as R?)?.let(listener) }
        return this as ItemViewHolder<R>
    }

    /** The listener fixes the item type of the holder. */
    @Suppress("UNCHECKED_CAST")
    fun <R> withActionListener(listener: (R) -> Unit): ItemViewHolder<R> {
        action?.setOnClickListener { (item as R?)?.let(listener) }
        return this as ItemViewHolder<R>
    }

    companion object {
        /** A holder of the layout's row; its item type is set by the listeners given to it. */
        fun create(parent: ViewGroup, @LayoutRes layout: Int): ItemViewHolder<Any?> =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }
}

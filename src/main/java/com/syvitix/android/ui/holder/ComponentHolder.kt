package com.syvitix.android.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that shows one item: [bind] puts the item into the row's views.
 */
abstract class ComponentHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    /** A row of the layout [layoutRes], inflated for [parent]. */
    constructor(@LayoutRes layoutRes: Int, parent: ViewGroup) :
        this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    @JvmField
    var item: T? = null

    fun getItem(): T? = item

    fun bind(item: T) {
        this.item = item
        onBind(item)
    }

    /** Binds the item again, after it changed. */
    fun rebind() {
        item?.let { onBind(it) }
    }

    fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById(id)

    protected abstract fun onBind(item: T)
}

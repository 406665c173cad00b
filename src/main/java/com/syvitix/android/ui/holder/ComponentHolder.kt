package com.syvitix.android.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that shows one item: [bind] puts the item into the row's views.
 */
abstract class ComponentHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    var item: T? = null
        private set

    fun bind(item: T) {
        this.item = item
        onBind(item)
    }

    protected abstract fun onBind(item: T)
}

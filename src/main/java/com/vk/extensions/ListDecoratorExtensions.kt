package com.vk.extensions

import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.ui.ListDecorator
import com.vk.lists.RecyclerPaginatedView

/**
 * Replaces the list's decorator with the one the factory makes (none when there is no factory)
 * and returns it.
 */
fun RecyclerPaginatedView.setupDecorator(factory: ((rv: RecyclerView, reverse: Boolean) -> ListDecorator)?): ListDecorator? {
    val rv = recyclerView ?: return null
    for (i in rv.itemDecorationCount - 1 downTo 0) {
        if (rv.getItemDecorationAt(i) is ListDecorator) {
            rv.removeItemDecorationAt(i)
        }
    }
    val decorator = factory?.invoke(rv, (rv.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.reverseLayout == true)
        ?: return null
    rv.addItemDecoration(decorator)
    return decorator
}

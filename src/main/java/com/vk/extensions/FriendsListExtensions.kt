package com.vk.extensions

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.bindTo
import com.vk.lists.RecyclerPaginatedView
import io.reactivex.disposables.Disposable

/** Disposes the subscription when [fragment] is destroyed. */
fun Disposable.register(fragment: Fragment): Disposable = bindTo(fragment)

/**
 * Keeps the list's rows at a readable width: on a screen wider than the rows' largest width the
 * list gets equal side paddings.
 */
fun RecyclerPaginatedView.setUp() {
    val list = recyclerView ?: return
    val metrics = resources.displayMetrics
    val maxWidth = (MAX_ROW_WIDTH_DP * metrics.density).toInt()
    val side = ((metrics.widthPixels - maxWidth) / 2).coerceAtLeast(0)
    list.setPadding(side, list.paddingTop, side, list.paddingBottom)
    list.clipToPadding = false
}

/** The toolbar is raised above [list] while the list is scrolled down from its top, as an action bar is. */
fun Toolbar.setUpAsActionBar(list: RecyclerView?) {
    list ?: return
    val raised = ACTION_BAR_ELEVATION_DP * resources.displayMetrics.density
    elevation = if (list.canScrollVertically(-1)) raised else 0f
    list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            elevation = if (recyclerView.canScrollVertically(-1)) raised else 0f
        }
    })
}

private const val MAX_ROW_WIDTH_DP = 640
private const val ACTION_BAR_ELEVATION_DP = 4

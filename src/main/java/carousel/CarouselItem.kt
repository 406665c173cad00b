/*
 * Wraps a shared adapter in a horizontal RecyclerView row of a list. The list creates the view,
 * and each bind applies the nested-scroll flag, runs the optional setup and attaches the adapter.
 * The setters only store values, so changes take effect on the next bind.
 */
package carousel

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import items.ListItem

/**
 * A row that scrolls sideways through the items of [adapter]; [type] tells carousels of one list
 * apart.
 */
class CarouselItem(private val type: Int, private val adapter: RecyclerView.Adapter<*>) : ListItem() {
    private var recyclerSetup: ((RecyclerView) -> Unit)? = null
    private var nestedScroll = false

    fun setRecyclerSetup(setup: (RecyclerView) -> Unit) {
        recyclerSetup = setup
    }

    fun setNestedScroll(enabled: Boolean) {
        nestedScroll = enabled
    }

    /**
     * Offsets the base type by type, so carousels with different types land in separate view
     * pools.
     */
    override fun viewType(): Int = super.viewType() + type

    override fun createView(parent: ViewGroup): View = RecyclerView(parent.context).apply {
        layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindView(view: View) {
        val list = view as RecyclerView
        list.isNestedScrollingEnabled = nestedScroll
        recyclerSetup?.invoke(list)
        // Setting the adapter again would reset the row's views, so it is attached only when it
        // differs.
        if (list.adapter !== adapter) list.adapter = adapter
    }
}

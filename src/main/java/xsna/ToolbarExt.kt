package xsna

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

/**
 * Ties the toolbar to the list under it: a tap on the toolbar scrolls the list back to its top.
 */
fun Toolbar.bindRecyclerView(recyclerView: RecyclerView) {
    setOnClickListener {
        recyclerView.stopScroll()
        recyclerView.scrollToPosition(0)
    }
}

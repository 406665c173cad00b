package shared

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import xsna.ToolbarHelper

/**
 * The toolbar shows a shadow while the list under it is scrolled down.
 */
fun Toolbar.attachRecyclerView(recyclerView: RecyclerView) {
    ToolbarHelper.attachScrollShadow(this, recyclerView)
}

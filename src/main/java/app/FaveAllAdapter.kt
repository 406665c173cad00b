package app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.AbstractPaginatedView
import xsna.FaveAdapter

/**
 * The list of all bookmarks: its parts' rows one after the other. While it is shown, the list's
 * empty view is set up through [emptyViewSetup] each time its rows change, so it tells of the
 * screen's current kind and tag.
 */
class FaveAllAdapter(private val emptyViewSetup: (View) -> View) : FaveAdapter(false) {
    private var frame: AbstractPaginatedView? = null

    override fun onPartsChanged() {
        frame?.emptyView?.let(emptyViewSetup)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        var parent = recyclerView.parent
        while (parent != null && parent !is AbstractPaginatedView) parent = parent.parent
        frame = parent as? AbstractPaginatedView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        frame = null
    }
}

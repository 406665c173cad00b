package toolbars

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

object ToolbarExt {

    @JvmStatic
    fun setBackNavigation(toolbar: Toolbar, fragment: Fragment, action: () -> Unit) {
        toolbar.setNavigationClick(fragment, action)
    }

    /** A tap on the toolbar scrolls the list back to its top. */
    @JvmStatic
    fun bindScrollToTop(toolbar: Toolbar, recyclerView: RecyclerView?) {
        recyclerView ?: return
        toolbar.setOnClickListener { recyclerView.scrollToPosition(0) }
    }
}

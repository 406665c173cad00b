package toolbars

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.extensions.setupBackNavigation
import xsna.ToolbarHelper

/**
 * The back button of the fragment's toolbar runs the action while the fragment is added.
 */
fun Toolbar.setNavigationClick(fragment: Fragment, action: () -> Unit) {
    setupBackNavigation(fragment, action)
}

/**
 * A shadow under the toolbar while the list is scrolled (none for no list).
 */
fun Toolbar.bindToScroll(recyclerView: RecyclerView?) {
    recyclerView?.let { ToolbarHelper.attachScrollShadow(this, it) }
}

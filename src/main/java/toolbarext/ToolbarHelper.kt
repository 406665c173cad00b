package toolbarext

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Makes a screen's own toolbar carry the screen's options menu.
 */
object ToolbarHelper {
    @JvmStatic
    fun attach(fragment: Fragment, toolbar: Toolbar) {
        fragment.setHasOptionsMenu(true)
        toolbar.setOnMenuItemClickListener { fragment.onOptionsItemSelected(it) }
    }
}

/**
 * The toolbar's navigation (back) button.
 */
object ToolbarNavigation {
    @JvmStatic
    fun setOnClick(toolbar: Toolbar, fragment: Fragment, onClick: () -> Unit) {
        toolbar.setNavigationOnClickListener {
            if (fragment.isAdded) onClick()
        }
    }
}

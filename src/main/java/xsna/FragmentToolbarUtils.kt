package xsna

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Makes a toolbar the fragment's own: the items of its menu go to the fragment's
 * onOptionsItemSelected.
 */
object FragmentToolbarUtils {
    @JvmStatic
    fun setupToolbar(fragment: Fragment, toolbar: Toolbar) {
        toolbar.setOnMenuItemClickListener { item -> fragment.onOptionsItemSelected(item) }
    }
}

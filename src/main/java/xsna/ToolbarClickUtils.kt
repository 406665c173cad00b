package xsna

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * The toolbar's navigation click, acted on only while the fragment is still added to its screen.
 */
object ToolbarClickUtils {
    @JvmStatic
    fun setNavigationClickListener(toolbar: Toolbar, fragment: Fragment, action: () -> Unit) {
        toolbar.setNavigationOnClickListener {
            if (fragment.isAdded) action()
        }
    }
}

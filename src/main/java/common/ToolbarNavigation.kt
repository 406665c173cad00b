package common

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/** The toolbar helpers in the form the screens call them. */
object ToolbarExt {
    @JvmStatic
    fun setNavigationClick(toolbar: Toolbar, fragment: Fragment, action: () -> Unit) {
        toolbar.setNavigationClickListener(fragment, action)
    }
}

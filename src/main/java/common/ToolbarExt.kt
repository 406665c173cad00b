package common

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Shows the toolbar's back arrow; a tap runs [action] while [fragment] is still added (a tap that
 * comes after the screen was left does nothing).
 */
fun Toolbar.setNavigationClickListener(fragment: Fragment, action: () -> Unit) {
    if (navigationIcon == null) {
        setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    }
    setNavigationOnClickListener {
        if (fragment.isAdded) action()
    }
}

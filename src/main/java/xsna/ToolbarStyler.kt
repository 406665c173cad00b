/*
 * Sets a toolbar's navigation icon from a drawable resource, with or without a string resource
 * that accessibility services read for it.
 */
package xsna

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

/** Sets a toolbar's navigation icon, and its description for accessibility. */
object ToolbarStyler {
    @JvmStatic
    fun applyNavigationIcon(toolbar: Toolbar, @DrawableRes icon: Int) {
        toolbar.setNavigationIcon(icon)
    }

    @JvmStatic
    fun applyNavigationIconWithDescription(toolbar: Toolbar, @DrawableRes icon: Int, @StringRes description: Int) {
        toolbar.setNavigationIcon(icon)
        toolbar.setNavigationContentDescription(description)
    }
}

package xsna

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

/**
 * Setting up the toolbars of the screens.
 */
object ToolbarUtils {

    /**
     * Shows the navigation (back) icon with its description for accessibility.
     */
    @JvmStatic
    fun setNavigationIcon(toolbar: Toolbar, @DrawableRes icon: Int, @StringRes description: Int) {
        toolbar.setNavigationIcon(icon)
        toolbar.setNavigationContentDescription(description)
    }

    /**
     * Runs the action when the toolbar's navigation (back) button is clicked.
     */
    @JvmStatic
    fun setOnNavigationClick(toolbar: Toolbar, action: () -> Unit) {
        toolbar.setNavigationOnClickListener { action() }
    }
}

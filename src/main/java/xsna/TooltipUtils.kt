package xsna

import android.view.MenuItem
import androidx.core.view.MenuItemCompat

/** Tooltips of the app's views and menu items. */
object TooltipUtils {

    /** The text shown on a long press of the menu item (and read out for its icon). */
    @JvmStatic
    fun setTooltip(item: MenuItem, text: CharSequence?) {
        MenuItemCompat.setTooltipText(item, text)
    }
}

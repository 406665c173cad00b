/*
 * Builds and shows an Android PopupMenu at an anchor from items added in order, each a string
 * title, an optional icon and an action. An item's index is its menu id, and a tap runs the action
 * stored at that index.
 */
package popup

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/** A menu of items with icons over [anchor]. */
class PopupMenu private constructor() {

    class Builder(private val anchor: View, private val withIcons: Boolean, @ColorInt private val background: Int) {
        private val items = ArrayList<Triple<Int, Drawable?, () -> Unit>>()

        fun addItem(@StringRes title: Int, icon: Drawable?, action: () -> Unit) = apply { items.add(Triple(title, icon, action)) }

        /**
         * above picks Gravity.TOP and otherwise Gravity.BOTTOM as the menu's gravity against the
         * anchor.
         */
        fun showAsDropDown(above: Boolean): android.widget.PopupMenu = show(if (above) Gravity.TOP else Gravity.BOTTOM)

        fun show(): android.widget.PopupMenu = show(Gravity.NO_GRAVITY)

        private fun show(gravity: Int): android.widget.PopupMenu {
            val menu = android.widget.PopupMenu(anchor.context, anchor, gravity)
            items.forEachIndexed { index, (title, icon, _) ->
                val item = menu.menu.add(0, index, index, title)
                // Icons are attached only when withIcons is set; a null icon leaves the item
                // without one.
                if (withIcons) item.icon = icon
            }
            menu.setOnMenuItemClickListener { item ->
                items[item.itemId].third()
                true
            }
            // The menu is already open when it is returned, so the caller gets a live menu it can
            // dismiss or listen to.
            menu.show()
            return menu
        }
    }
}

/*
 * Builder gathers titled actions, and show() turns them into a PopupMenu at the anchor; each menu
 * item's id is its index in items, and the click listener uses that id to find the action.
 */
package xsna

import android.view.View
import android.widget.PopupMenu

/** A popup of actions anchored at a view. */
class ActionMenu private constructor(private val builder: Builder) {

    class Builder(private val anchor: View, private val keepOpen: Boolean, private val accentColor: Int) {
        internal val items = ArrayList<Pair<Int, () -> Any?>>()
        private var theme = 0

        fun addItem(title: Int, icon: Int?, action: () -> Any?): Builder = apply { items.add(title to action) }

        fun setTheme(theme: Int): Builder = apply { this.theme = theme }

        fun show(): ActionMenu {
            val popup = PopupMenu(anchor.context, anchor)
            items.forEachIndexed { i, item -> popup.menu.add(0, i, i, item.first) }
            // Returning true marks the click as handled.
            popup.setOnMenuItemClickListener { items[it.itemId].second(); true }
            popup.show()
            return ActionMenu(this)
        }
    }
}

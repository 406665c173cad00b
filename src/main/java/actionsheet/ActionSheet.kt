/*
 * Collects titled actions and shows them in a PopupMenu anchored at a view, at its end or start
 * edge.
 */
package actionsheet

import android.view.View
import android.widget.PopupMenu
import androidx.annotation.StringRes

/**
 * A list of actions shown as a pop-up menu from the view it is anchored to.
 */
object ActionSheet {
    class Builder(private val anchor: View, private val rightAligned: Boolean) {
        private val items = ArrayList<Pair<Int, () -> Unit>>()

        fun addItem(@StringRes title: Int, action: () -> Unit): Builder {
            items.add(title to action)
            return this
        }

        fun itemCount(): Int = items.size

        fun show(): PopupMenu {
            val popup = PopupMenu(anchor.context, anchor, if (rightAligned) android.view.Gravity.END else android.view.Gravity.START)
            // Each item's menu id and order is its index in items, so the click listener finds its
            // action by id; the third added item, for example, gets id 2.
            items.forEachIndexed { index, (title, _) -> popup.menu.add(0, index, index, title) }
            popup.setOnMenuItemClickListener { item ->
                items.getOrNull(item.itemId)?.second?.invoke()
                true
            }
            popup.show()
            return popup
        }
    }
}

package popups

import android.view.View
import android.widget.PopupMenu

/** A menu of actions anchored at a view. */
class ActionsPopup(anchor: View, actions: List<Pair<Int, CharSequence>>, onPick: (ActionsPopup, Int) -> Unit) {
    private val menu = PopupMenu(anchor.context, anchor)

    init {
        actions.forEach { (action, title) -> menu.menu.add(0, action, 0, title) }
        menu.setOnMenuItemClickListener {
            onPick(this, it.itemId)
            true
        }
        menu.show()
    }

    fun setOnDismiss(onDismiss: () -> Unit) = menu.setOnDismissListener { onDismiss() }

    fun dismiss() = menu.dismiss()
}

package popups

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.PopupMenu
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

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

    /** A popup of actions at a view, shown as [shared.ActionsPopup] at the view's end; a checked item is marked. */
    class Builder(private val anchor: View, private val dismissOnClick: Boolean, @Suppress("UNUSED_PARAMETER") @ColorInt accent: Int) {
        private val items = ArrayList<shared.ActionsPopup.Item>()

        fun addItem(@StringRes title: Int, icon: Drawable?, checked: Boolean, onClick: () -> Unit) = apply {
            items.add(shared.ActionsPopup.Item(anchor.context.getString(title) + if (checked) " \u2713" else "", icon, onClick))
        }

        fun addAction(@StringRes title: Int, onClick: () -> Unit) = addItem(title, null, false, onClick)

        fun show() = show(true)

        /** Shows the popup at the anchor, by its end edge when [alignEnd]. */
        fun show(alignEnd: Boolean) = shared.ActionsPopup.Builder(anchor, dismissOnClick).setItems(items).build().show(alignEnd)
    }
}

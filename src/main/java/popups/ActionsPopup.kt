package popups

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/** A popup of actions at a view, shown as [shared.ActionsPopup] at the view's end; a checked item is marked. */
object ActionsPopup {
    class Builder(private val anchor: View, private val dismissOnClick: Boolean, @Suppress("UNUSED_PARAMETER") @ColorInt accent: Int) {
        private val items = ArrayList<shared.ActionsPopup.Item>()

        fun addItem(@StringRes title: Int, icon: Drawable?, checked: Boolean, onClick: () -> Unit) = apply {
            items.add(shared.ActionsPopup.Item(anchor.context.getString(title) + if (checked) " \u2713" else "", icon, onClick))
        }

        fun show() = shared.ActionsPopup.Builder(anchor, dismissOnClick).setItems(items).build().show(true)
    }
}

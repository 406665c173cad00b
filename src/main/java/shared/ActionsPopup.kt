/*
 * Holds two popups for a chat profile's actions. ActionsPopup passes its items to the shared
 * actions chooser as one PopupAction per item, in the same order, so titleOf can find an item by
 * the chooser's index and colour its title. Builder collects an anchor, a margin and items and
 * builds a Window: a focusable white PopupWindow with one text row per item. Window.show drops it
 * under the anchor and then runs the listener set by setOnShowListener.
 */
package shared

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.vk.im.ui.components.viewcontrollers.popup.Popup
import xsna.ChatProfileActionItem
import xsna.PopupAction

/** The chat profile's actions to choose one from: accented ones in [accentColor], the rest in [color].
 * Its [Builder] shows other actions in a [Window] by an anchor view. */
class ActionsPopup(
    private val items: List<ChatProfileActionItem>,
    private val accentColor: Int,
    private val color: Int
) : Popup.ActionsChooser<ChatProfileActionItem>(Popup.ChooserKind.ProfileActions, items.map { PopupAction(0, it) }) {

    override fun titleOf(context: Context, index: Int): CharSequence {
        val item = items[index]
        return SpannableString(item.title).apply {
            // The span covers the whole title, from 0 to its length, and exclusive edges mean text
            // inserted at either end later does not take the colour.
            setSpan(ForegroundColorSpan(if (item.accent) accentColor else color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    class Item(val title: String, val icon: Drawable?, val onClick: () -> Unit)

    /** The popup by its anchor: each item's title and icon, and what a tap on it does. */
    class Window internal constructor(private val anchor: View, items: List<Item>, private val margin: Int, dismissOnClick: Boolean) :
        PopupWindow(anchor.context) {
        private var onShow: (() -> Unit)? = null

        init {
            // Being focusable lets the window take key events, so the back key closes it.
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.WHITE))
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            contentView = LinearLayout(anchor.context).apply {
                orientation = LinearLayout.VERTICAL
                items.forEach { item ->
                    addView(TextView(context).apply {
                        text = item.title
                        setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
                        compoundDrawablePadding = margin
                        // The side padding is twice the vertical padding. With margin 8, a row
                        // gets 16 at each side, 8 above and below, and 8 between the icon and the
                        // title.
                        setPadding(margin * 2, margin, margin * 2, margin)
                        setOnClickListener {
                            // When dismissOnClick is set, the item's action runs after the popup
                            // has been asked to close.
                            if (dismissOnClick) dismiss()
                            item.onClick()
                        }
                    })
                }
            }
        }

        fun setOnShowListener(listener: () -> Unit) {
            onShow = listener
        }

        /** Shows the popup under its anchor, by its end edge when [alignEnd]. */
        fun show(alignEnd: Boolean) {
            // The margin also shifts the popup sideways from the anchor's edge, with no vertical
            // offset, and the show listener runs only after showAsDropDown returns.
            showAsDropDown(anchor, margin, 0, if (alignEnd) android.view.Gravity.END else android.view.Gravity.START)
            onShow?.invoke()
        }
    }

    // dismissOnClick is fixed when the builder is created. Margin starts at 0 and items at an
    // empty list, so calling build before setItems gives a popup with no rows.
    class Builder(private val anchor: View, private val dismissOnClick: Boolean) {
        private var margin = 0
        private var items: List<Item> = emptyList()

        fun setMargin(margin: Int) = apply { this.margin = margin }

        fun setItems(items: List<Item>) = apply { this.items = items }

        fun build(): Window = Window(anchor, items, margin, dismissOnClick)
    }
}

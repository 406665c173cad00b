package shared

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A hint shown in a popup window beside a place on the screen, until it is dismissed. */
class HintPopup(private val window: PopupWindow) {

    fun isShowing(): Boolean = window.isShowing

    fun dismiss() {
        window.dismiss()
    }

    /** A tap on the hint runs [onClick] and closes it. */
    fun setOnClick(onClick: () -> Unit) {
        window.contentView.setOnClickListener {
            onClick()
            dismiss()
        }
    }

    companion object {
        /** Shows [text] in [activity]'s window below or above [anchor] (window coordinates) by [gravity]. */
        fun show(activity: Activity, text: CharSequence, anchor: Rect, gravity: Int): HintPopup {
            val view = TextView(activity).apply {
                this.text = text
                setPadding(24, 16, 24, 16)
                setBackgroundColor(0xFF2C2D2E.toInt())
                setTextColor(0xFFFFFFFF.toInt())
            }
            val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.isOutsideTouchable = true
            val y = if (gravity == Gravity.TOP) anchor.top else anchor.bottom
            window.showAtLocation(activity.window.decorView, Gravity.START or Gravity.TOP, anchor.left, y)
            return HintPopup(window)
        }
    }
}

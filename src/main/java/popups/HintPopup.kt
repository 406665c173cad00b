package popups

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.doOnAttach
import com.vk.im.R

/**
 * A hint bubble with one line of text at the bottom of an anchor view, shown once the anchor is in
 * a window; a tap closes it.
 */
class HintPopup(anchor: View, text: CharSequence) {
    private val window: PopupWindow
    private var dismissed = false

    init {
        val bubble = TextView(anchor.context).apply {
            this.text = text
            setBackgroundResource(R.drawable.tooltip_overlay)
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        window = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bubble.setOnClickListener { dismiss() }
        anchor.doOnAttach {
            if (!dismissed) window.showAtLocation(anchor, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    val isShowing: Boolean get() = window.isShowing

    fun dismiss() {
        dismissed = true
        if (window.isShowing) window.dismiss()
    }
}

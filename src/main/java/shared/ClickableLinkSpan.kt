package shared

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A link in a text that runs [onClick] on a tap; underlined only when asked. */
open class ClickableLinkSpan(private val onClick: () -> Unit) : ClickableSpan() {
    private var underline = false

    fun setUnderlineEnabled(enabled: Boolean) {
        underline = enabled
    }

    override fun onClick(widget: View) {
        onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underline
    }
}

package xsna

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.vk.dto.newsfeed.AwayLink

/**
 * A tappable piece of text that stands for an action: a tap hands the listener a link without an
 * address. A highlighted span is drawn in the link colour without an underline.
 */
class LinkSpan(private val listener: (AwayLink) -> Unit) : ClickableSpan() {

    private var highlighted = false
    private var color: Int? = null

    /** Draws the span in [color] instead of the theme's link colour. */
    fun setColor(color: Int) {
        this.color = color
    }

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    override fun onClick(widget: View) {
        listener(AwayLink(null))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = !highlighted
        color?.let { ds.color = it }
    }
}

package common

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView

/**
 * The text of a title followed by a date, for a view of a given width: the date always shows
 * whole, and the title is cut with an ellipsis where both would not fit in the view's lines.
 * A formatter that is not enabled gives the title alone.
 */
class TitleDateFormatter(private val view: TextView) {

    var isEnabled = false

    private var title: CharSequence = ""
    private var date: CharSequence = ""

    fun setTitle(title: CharSequence?) {
        this.title = title ?: ""
        view.requestLayout()
    }

    fun setDate(date: CharSequence?) {
        this.date = date ?: ""
        view.requestLayout()
    }

    /**
     * The text for a view [width] pixels wide that shows [maxLines] lines; a width of 0 or less
     * (not measured yet) cuts nothing.
     */
    fun build(width: Int, maxLines: Int): CharSequence {
        if (!isEnabled || date.isEmpty()) {
            return title
        }
        val textWidth = width - view.compoundPaddingLeft - view.compoundPaddingRight
        if (textWidth <= 0) {
            return SpannableStringBuilder(title).append(date)
        }
        val room = textWidth.toFloat() * maxLines.coerceAtLeast(1) - view.paint.measureText(date, 0, date.length)
        val shownTitle = if (room > 0) TextUtils.ellipsize(title, view.paint, room, TextUtils.TruncateAt.END) else ""
        return SpannableStringBuilder(shownTitle).append(date)
    }
}

/*
 * Uses a plain TextView as a section header. bind accepts either an Item, which adds a click, or
 * bare text, which leaves the header inert. The with setters return the holder, so they can be
 * chained after create.
 */
package marketholders

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import sections.SectionHolder
import xsna.DisplayUtils

/** A section's title; a title with a click ([Item]) opens the whole section. */
class SectionHeaderHolder private constructor(private val title: TextView) : SectionHolder(title) {

    class Item(@JvmField val title: String, @JvmField val onClick: View.OnClickListener)

    /**
     * The bottom padding is half of the rest, rounded down: withPadding(12) gives 12, 12, 12 and 6
     * dp, and withPadding(5) gives 2 dp at the bottom.
     */
    fun withPadding(dp: Int) = apply { title.setPadding(DisplayUtils.dp(dp), DisplayUtils.dp(dp), DisplayUtils.dp(dp), DisplayUtils.dp(dp / 2)) }

    fun withTextSize(sp: Float) = apply { title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp) }

    override fun bind(item: Any?) {
        if (item is Item) {
            title.text = item.title
            title.setOnClickListener(item.onClick)
        } else {
            // Anything other than an Item must be a CharSequence or null. The listener is cleared
            // and clicking turned off, so a reused header does not keep an earlier item's click.
            title.text = item as CharSequence?
            title.setOnClickListener(null)
            title.isClickable = false
        }
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup) = SectionHeaderHolder(TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }
}

/*
 * Shows a full-width text row with 16 dp side padding and 12 dp vertical padding; its Item
 * supplies both the string resource and the click.
 */
package marketholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import sections.SectionHolder
import xsna.DisplayUtils

/** The row under a section that opens all of it. */
class ShowAllHolder(parent: ViewGroup) : SectionHolder(TextView(parent.context)) {

    class Item(@JvmField val onClick: android.view.View.OnClickListener, @JvmField @StringRes val text: Int)

    init {
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemView.setPadding(DisplayUtils.dp(16), DisplayUtils.dp(12), DisplayUtils.dp(16), DisplayUtils.dp(12))
    }

    override fun bind(item: Any?) {
        // The item must be an Item; any other value, null included, throws here.
        item as Item
        (itemView as TextView).setText(item.text)
        // The listener is set on every bind and replaces the one left by the row's earlier item.
        itemView.setOnClickListener(item.onClick)
    }
}

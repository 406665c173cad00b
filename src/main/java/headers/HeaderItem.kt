package headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.R
import items.ListItem

/**
 * A section's header row: its title, the number of items in it, and an optional action button
 * ("Show all") that hands the tap to [actionClickListener].
 */
class HeaderItem(
    val title: CharSequence,
    val count: Int,
    val showActionButton: Boolean,
    val actionClickListener: (() -> Unit)? = null
) : ListItem() {
    private var needAddBottomPadding = true

    /** A header that the whole row makes clickable; [needAddBottomPadding] keeps the space under it. */
    constructor(
        title: CharSequence,
        count: Int,
        isClickable: Boolean,
        needAddBottomPadding: Boolean = true,
        onClick: (() -> Unit)? = null
    ) : this(title, count, isClickable, onClick) {
        this.needAddBottomPadding = needAddBottomPadding
    }

    override fun createView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.list_header_item, parent, false)

    override fun bindView(view: View) {
        view.findViewById<TextView>(R.id.header_title).text = title
        val countView = view.findViewById<TextView>(R.id.header_count)
        // A section with nothing counted shows no number.
        countView.text = if (count > 0) count.toString() else ""
        countView.visibility = if (count > 0) View.VISIBLE else View.GONE
        val action = view.findViewById<TextView>(R.id.header_action)
        action.visibility = if (showActionButton) View.VISIBLE else View.GONE
        action.setOnClickListener(if (showActionButton && actionClickListener != null) View.OnClickListener { actionClickListener.invoke() } else null)
        if (!needAddBottomPadding) view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, 0)
    }

    override fun text(): CharSequence = title
}

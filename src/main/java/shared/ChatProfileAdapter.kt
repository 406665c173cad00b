/*
 * Builds every row in code as a horizontal layout, with a title that takes the width the 40dp
 * right icon leaves and a minimum height of 48dp. setItems swaps in the whole list and redraws
 * every row. onBindViewHolder sets the row's text, icons and colour each time, because holders are
 * recycled between items. It also ties the row, its long press and its right icon to the listener
 * with the item bound at that moment.
 */
package shared

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.im.ui.components.chat_profile.ChatProfileListItem
import com.vk.im.ui.themes.ImThemeBinder
import xsna.Dimens
import xsna.ProfileListEntry

/**
 * The chat profile's rows: each its icon, its title (accented ones in the accent colour) and its
 * right icon; a tap on the row or its right icon and a long press go to [listener].
 */
class ChatProfileAdapter(
    private val theme: ImThemeBinder,
    private val listener: Listener
) : RecyclerView.Adapter<ChatProfileAdapter.Holder>() {

    /**
     * Each callback gets the view that was touched: the row for a click or long press, the right
     * icon for a secondary click.
     */
    interface Listener {
        fun onItemClick(view: View, item: ProfileListEntry)
        fun onItemLongClick(view: View, item: ProfileListEntry)
        fun onItemSecondaryClick(view: View, item: ProfileListEntry)
    }

    private var items: List<ChatProfileListItem> = emptyList()

    fun setItems(items: List<ChatProfileListItem>) {
        // Copies the list, so later changes to the caller's list are not seen until setItems is
        // called again; the adapter then rebinds every row.
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each distinct item id becomes its own view type, so rows are recycled only among items with
     * the same id, though onCreateViewHolder builds all rows alike.
     */
    override fun getItemViewType(position: Int): Int = items[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = Dimens.dp(48)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val title = TextView(parent.context).apply {
            compoundDrawablePadding = Dimens.dp(12)
            textSize = 16f
        }
        // Width 0 with weight 1 lets the title fill what is left after the fixed 40dp icon.
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val right = ImageView(parent.context)
        row.addView(right, LinearLayout.LayoutParams(Dimens.dp(40), Dimens.dp(40)))
        return Holder(row, title, right)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // An iconRes of 0 leaves the title without a start drawable.
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        // Both branches set the colour on every bind; otherwise a recycled row would keep the
        // accent colour of an earlier item.
        if (item.isAccent) holder.title.setTextColor(theme.getColor(R.attr.accent)) else theme.tintText(holder.title, R.attr.text_primary)
        val right = item.iconRightRes
        holder.right.visibility = if (right == null) View.GONE else View.VISIBLE
        // Resource 0 clears the image, so a recycled row does not keep the icon of an earlier
        // item.
        holder.right.setImageResource(right ?: 0)
        holder.itemView.setOnClickListener { listener.onItemClick(it, item) }
        // Returning true consumes the long press, so the row's click listener does not also fire.
        holder.itemView.setOnLongClickListener { listener.onItemLongClick(it, item); true }
        // The icon has its own listener, so a tap on it goes to onItemSecondaryClick and not to
        // the row's onItemClick.
        holder.right.setOnClickListener { listener.onItemSecondaryClick(it, item) }
    }

    class Holder(view: View, val title: TextView, val right: ImageView) : RecyclerView.ViewHolder(view)
}

/*
 * Turns the menu items that a Callback supplies into RecyclerView rows, each an icon and a title.
 * On creation the adapter registers refresh() as the callback's change listener. The item list
 * stays empty until the callback reports a change or refresh() is called. Each refresh keeps only
 * the visible items and rebinds every row. A row click reports the menu item's id, not its
 * position, to the listener set through setOnItemClickListener.
 */
package shared

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.extensions.globalRect

/** The side drawer's menu: one row a visible menu item that [callback] gives. */
class DrawerAdapter(private val callback: Callback) : RecyclerView.Adapter<DrawerAdapter.Holder>() {

    /** Where the menu comes from: its items now, and a listener told when they change. */
    interface Callback {
        fun menuItems(): List<MenuItem>
        fun setOnMenuChanged(listener: (() -> Unit)?)
    }

    class Item(private val item: MenuItem) {
        fun menuItem(): MenuItem = item
    }

    private var items: List<Item> = emptyList()
    private var clickListener: ((Int) -> Unit)? = null

    init {
        // Stable ids come from the menu item ids (getItemId), so the ids of visible items must not
        // repeat.
        setHasStableIds(true)
        callback.setOnMenuChanged { refresh() }
    }

    fun items(): List<Item> = items

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        clickListener = listener
    }

    /** Takes the menu again (its visible items) and redraws the rows. */
    fun refresh() {
        // Hidden items are dropped here, so adapter positions count only the visible items.
        items = callback.menuItems().filter { it.isVisible }.map { Item(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].menuItem().itemId.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(DrawerItemView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position].menuItem()
        val view = holder.itemView as DrawerItemView
        view.bind(item)
        // The listener is read when the click happens, so a listener set after binding still gets
        // clicks. Until one is set, clicks do nothing.
        view.setOnClickListener { clickListener?.invoke(item.itemId) }
    }

    class Holder(view: DrawerItemView) : RecyclerView.ViewHolder(view)

    /** A row: the item's icon and title. */
    class DrawerItemView(context: Context) : HintTarget(context) {
        private val icon = ImageView(context)
        private val title = TextView(context)

        init {
            val row = LinearLayout(context)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
            row.addView(icon, LinearLayout.LayoutParams(Screen.dp(24), Screen.dp(24)))
            row.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = Screen.dp(16)
            })
            addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        fun bind(item: MenuItem) {
            title.text = item.title
            icon.setImageDrawable(item.icon)
        }

        fun title(): CharSequence = title.text

        override val iconGlobalRect: Rect
            get() = icon.globalRect()
    }
}

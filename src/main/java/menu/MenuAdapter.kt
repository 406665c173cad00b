/*
 * Keeps the services menu's rows in numbered sections and flattens them into one list for the
 * RecyclerView. Every change to a section rebuilds the flat list and the set of section start
 * positions, then refreshes the whole list. Rows are plain views made in code: a horizontal strip
 * for app rows and a text row for everything else. A tap on an entry passes its item id to
 * onClick, and a tap on an app opens the mini app.
 */
package menu

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.webapp.helpers.MiniAppOpener
import listitems.ListItem
import menuitems.MenuAppsItem
import menuitems.MenuItemWrapper
import menuitems.SectionTitleItem
import java.util.TreeMap

/**
 * The rows of the services menu, kept in sections by their index (the main entries, the footer,
 * the secondary entries, the apps, the favourite apps) and shown in that order. A tap on an entry
 * hands its id to [onClick].
 */
class MenuAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A TreeMap keeps sections ordered by index, so rows show in ascending section order whatever
     * order the sections were set in.
     */
    private val sections = TreeMap<Int, MutableList<ListItem>>()
    private var rows: List<ListItem> = emptyList()
    /**
     * The flat positions where a non-empty section follows an earlier one; rebuild recomputes
     * them.
     */
    private var sectionStarts: Set<Int> = emptySet()

    fun items(): List<ListItem> = rows

    fun replaceItems(list: List<ListItem>) {
        sections.clear()
        // Every other section is dropped, and the list becomes section 0 alone.
        sections[0] = list.toMutableList()
        rebuild()
    }

    fun replaceItemsAt(section: Int, list: List<ListItem>?) {
        // A null list removes the section, as clearSection does.
        if (list == null) sections.remove(section) else sections[section] = list.toMutableList()
        rebuild()
    }

    fun addItems(section: Int, list: List<ListItem>) {
        sections.getOrPut(section) { ArrayList() }.addAll(list)
        rebuild()
    }

    fun clearSection(section: Int) {
        sections.remove(section)
        rebuild()
    }

    /** Puts [list] in the place of the main section's "more" entry. */
    fun addMoreItems(list: List<ListItem>) {
        val main = sections.getOrPut(0) { ArrayList() }
        // With main rows [A, more, B] and list [C, D], the result is [A, C, D, B]; without a more
        // entry, the list is appended.
        val more = main.indexOfFirst { it is MenuItemWrapper && it.menuItem.itemId == R.id.menu_more }
        if (more >= 0) {
            main.removeAt(more)
            main.addAll(more, list)
        } else {
            main.addAll(list)
        }
        rebuild()
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    /** Whether the row begins a section after the first. */
    fun isSectionStart(position: Int): Boolean = position in sectionStarts

    private fun rebuild() {
        val all = ArrayList<ListItem>()
        val starts = HashSet<Int>()
        for (items in sections.values) {
            if (items.isEmpty()) continue
            // Empty sections are skipped and add no start; with sections 0 (3 rows) and 2 (2
            // rows), there are 5 rows and the only start is 3.
            if (all.isNotEmpty()) starts.add(all.size)
            all.addAll(items)
        }
        rows = all
        sectionStarts = starts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // The view type picks the layout; section titles use 14sp text, and other text rows use
        // 16sp.
        val view: View = if (viewType == MenuAppsItem.TYPE) {
            LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        } else {
            TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                minHeight = Screen.dp(48)
                compoundDrawablePadding = Screen.dp(16)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (viewType == SectionTitleItem.TYPE) 14f else 16f)
            }
        }
        view.setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = rows[position]) {
            is MenuItemWrapper -> (holder.itemView as TextView).apply {
                text = item.menuItem.title
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.menuItem.icon, null, null, null)
                setOnClickListener { onClick(item.menuItem.itemId) }
            }
            is SectionTitleItem -> (holder.itemView as TextView).setText(item.title)
            is MenuAppsItem -> (holder.itemView as LinearLayout).apply {
                // A recycled app strip is emptied before its apps are added again, so it never
                // keeps the previous row's apps.
                removeAllViews()
                item.apps.items.forEach { app ->
                    addView(TextView(context).apply {
                        text = app.title
                        minHeight = Screen.dp(48)
                        gravity = Gravity.CENTER
                        setPadding(0, 0, Screen.dp(16), 0)
                        setOnClickListener { MiniAppOpener.openApp(context, app.id) }
                    })
                }
            }
        }
    }
}

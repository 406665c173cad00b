/*
 * Shows the services menu as WidgetItem rows kept in one backing list. submitItems replaces that
 * list whole, and updateRange cuts it and extends it. The view type picks the row view: type 2 is
 * a horizontal row of app labels, and any other type is a text row, at 14sp for type 1 and 16sp
 * otherwise.
 */
package common

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication

/**
 * The rows of the services menu. A tap on an entry hands it to [itemClick], a tap on an app
 * launches it through [appClick].
 */
class MenuAdapter(
    private val itemClick: (WidgetItem) -> Unit,
    private val appClick: (ApiApplication) -> Cancellable,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val rows = ArrayList<WidgetItem>()
    /**
     * Starts at NO_POSITION, so the first selectItem call has no old row to redraw.
     */
    private var selected = RecyclerView.NO_POSITION

    fun items(): List<WidgetItem> = rows

    fun submitItems(items: List<WidgetItem>) {
        rows.clear()
        rows.addAll(items)
        notifyDataSetChanged()
    }

    /** Puts [items] in the place of the rows from [position] on. */
    fun updateRange(position: Int, items: List<WidgetItem>) {
        // Removes rows from the end until only [position] remain. With 5 rows and position 3, rows
        // 4 and 3 are dropped and then items are appended. A position past the end removes
        // nothing, so the items go after the last row.
        while (rows.size > position) rows.removeAt(rows.size - 1)
        rows.addAll(items)
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        val old = selected
        selected = position
        // Both the old row and the new row are redrawn, so only one row shows as selected.
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // The view type decides the view here, but onBindViewHolder casts by the row's class, so
        // an item's viewType must match its kind.
        val view: View = if (viewType == 2) {
            LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        } else {
            TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                minHeight = Screen.dp(48)
                compoundDrawablePadding = Screen.dp(16)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (viewType == 1) 14f else 16f)
            }
        }
        view.setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = rows[position]) {
            is WidgetItem.Entry -> (holder.itemView as TextView).apply {
                text = item.title
                isSelected = position == selected
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
                setOnClickListener { itemClick(item) }
            }
            is WidgetItem.Title -> (holder.itemView as TextView).text = item.title
            is WidgetItem.Apps -> (holder.itemView as LinearLayout).apply {
                // Holders are reused, so the previous row's app labels are removed before the new
                // ones are added.
                removeAllViews()
                item.apps.forEach { app ->
                    addView(TextView(context).apply {
                        text = app.title
                        minHeight = Screen.dp(48)
                        gravity = Gravity.CENTER
                        setPadding(0, 0, Screen.dp(16), 0)
                        setOnClickListener { appClick(app) }
                    })
                }
            }
        }
    }
}

package xsna

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

/** The "more" menu of a row, shown at its anchor view. */
class OverflowMenu(context: Context, anchor: View) : PopupMenu(context, anchor) {

    fun interface OnItemClickListener {
        fun onMenuItemClick(item: MenuItem): Boolean
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        setOnMenuItemClickListener { listener.onMenuItemClick(it) }
    }
}

/*
 * Keeps a horizontal row made of a filter button followed by one label for each filter set. The
 * row is rebuilt from scratch whenever the items or the click listener change. The row exists only
 * between createView and onDestroyView; calls made outside that span only store their values, and
 * createView draws them. The row starts hidden, and updateVisibility shows it only in search.
 */
package e60

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.im.R

/** The row of the search's filters: a filter button and the filters set, shown only in search. */
class FilterHolder : BlockHolder {
    private var row: LinearLayout? = null
    private var items: List<String> = emptyList()
    private var onFilterClick: (() -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val row = LinearLayout(inflater.context)
        row.visibility = View.GONE
        this.row = row
        show()
        return row
    }

    override fun bindBlock(block: UIBlock) = Unit

    fun setOnFilterClickListener(listener: () -> Unit) {
        onFilterClick = listener
        show()
    }

    fun setItems(items: List<String>) {
        this.items = items
        show()
    }

    fun clear() = setItems(emptyList())

    fun updateVisibility(isSearch: Boolean, animate: Boolean) {
        row?.visibility = if (isSearch) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when there is no view. Otherwise the button always comes first, then the items
     * in their order.
     */
    private fun show() {
        val row = row ?: return
        row.removeAllViews()
        row.addView(TextView(row.context).apply {
            setText(R.string.catalog_search_filters)
            setOnClickListener { onFilterClick?.invoke() }
        })
        items.forEach { item -> row.addView(TextView(row.context).apply { text = item }) }
    }

    override fun onDestroyView() {
        row = null
    }
}

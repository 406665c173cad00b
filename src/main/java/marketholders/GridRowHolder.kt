package marketholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import adapters.CellCallback
import grid.GroupPositionProvider
import sections.SectionHolder

/**
 * A row of [cellCount] equal cells of a grid; its item is the array of the row's items, and the
 * cells past its end stay blank.
 */
abstract class GridRowHolder<T, C : GridRowHolder.Cell<T>>(
    parent: ViewGroup,
    cellCount: Int,
    private val viewType: Int,
    private val positions: GroupPositionProvider,
) : SectionHolder(LinearLayout(parent.context)) {

    /** One cell: its view, bound to one item. */
    abstract class Cell<T>(@JvmField val view: View) {
        abstract fun bind(item: T)
    }

    private val cells: List<C>

    init {
        val row = itemView as LinearLayout
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val callback = CellCallback { positions.getPositionInGroup(bindingAdapterPosition, viewType) }
        cells = (0 until cellCount).map { createCellHolder(parent.context, callback) }
        cells.forEach { row.addView(it.view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
    }

    abstract fun createCellHolder(context: Context, viewHolderFactory: CellCallback): C

    @Suppress("UNCHECKED_CAST")
    override fun bind(item: Any?) {
        val items = item as Array<T>
        cells.forEachIndexed { i, cell ->
            if (i < items.size) {
                cell.view.visibility = View.VISIBLE
                cell.bind(items[i])
            } else {
                cell.view.visibility = View.INVISIBLE
            }
        }
    }
}

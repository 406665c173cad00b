/*
 * Keeps the rows of a sectioned list in one list and gives each row's item to its holder.
 * Subclasses build holders by view type through createHolder, and setData replaces the rows and
 * redraws the whole list.
 */
package sections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of rows in card sections: each row is the top, a middle or the bottom of its section. */
abstract class SectionedAdapter : RecyclerView.Adapter<SectionHolder>() {

    class Row(@JvmField val viewType: Int, @JvmField val item: Any?, @JvmField val place: Int) {
        companion object {
            const val TOP = 0
            const val MIDDLE = 1
            const val BOTTOM = 2

            @JvmStatic
            fun top(viewType: Int, item: Any?) = Row(viewType, item, TOP)

            @JvmStatic
            fun middle(viewType: Int, item: Any?) = Row(viewType, item, MIDDLE)

            @JvmStatic
            fun bottom(viewType: Int, item: Any?) = Row(viewType, item, BOTTOM)
        }
    }

    @JvmField
    val data = ArrayList<Row>()

    fun getItems(): List<Row> = data

    fun setData(rows: List<Row>) {
        // If the caller passes this adapter's own list, clearing it first would leave nothing to
        // copy back, so the copy is skipped and only the redraw runs.
        if (rows !== data) {
            data.clear()
            data.addAll(rows)
        }
        notifyDataSetChanged()
    }

    /**
     * If this returns null, onCreateViewHolder throws an exception that names the view type.
     */
    abstract fun createHolder(parent: ViewGroup, viewType: Int): SectionHolder?

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder =
        createHolder(parent, viewType) ?: throw IllegalArgumentException("No holder for view type $viewType")

    override fun onBindViewHolder(holder: SectionHolder, position: Int) = holder.bind(data[position].item)

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].viewType
}

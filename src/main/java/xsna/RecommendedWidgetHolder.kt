/*
 * Inflates the search section header layout for a recommended widget row and, on bind, shows the
 * widget's title in it.
 */
package xsna

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** A widget the search recommends: its title. */
class RecommendedWidgetHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_section_header, parent, false)),
    BaseSearchAdapter.Binder {

    private val title: TextView = itemView.findViewById(R.id.section_header_title)

    override fun bind(item: WidgetItem) {
        // Any item that is not a TitledWidgetItem sets null text, which clears a title left over
        // from a recycled row.
        title.text = (item as? TitledWidgetItem)?.title
    }
}

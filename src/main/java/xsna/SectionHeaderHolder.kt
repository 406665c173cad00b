/*
 * Inflates the given layout as a list row; each bind writes the section title into its
 * section_header_title view, which the layout must contain.
 */
package xsna

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The title of a section of a list. */
class SectionHeaderHolder(parent: ViewGroup, layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    private val title: TextView = itemView.findViewById(R.id.section_header_title)

    fun bind(text: String) {
        title.text = text
    }
}

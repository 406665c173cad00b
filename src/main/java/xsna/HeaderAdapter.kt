/*
 * Binds heading rows for the bookmarks list: each holder inflates one layout, and its bind fills
 * the title, the subtitle and the click action from the item it is given.
 */
package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The bookmarks list's heading row, when it has one. */
class HeaderAdapter : ItemsAdapter<FaveHeaderItem, HeaderAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fave_empty_state_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(getItem(position))

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)

        fun bind(item: FaveHeaderItem) {
            title.text = item.title
            title.setTextColor(item.color)
            // An empty title hides the title view. The subtitle is always shown, even when its
            // text is empty.
            title.visibility = if (item.title.isEmpty()) View.GONE else View.VISIBLE
            subtitle.text = item.subtitle
            // Only a FaveProductItem gets a listener, which calls its onClick. For any other item,
            // null is passed, so a listener left by an earlier bind of this recycled holder does
            // not stay on the row.
            itemView.setOnClickListener((item as? FaveProductItem)?.let { product -> View.OnClickListener { product.onClick() } })
        }
    }
}

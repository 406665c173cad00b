/*
 * Shows the saved pages as rows of names in a RecyclerView. Each item is a list of FavePage, and
 * its Holder rebuilds a LinearLayout with one inflated TextView per page, each wired to open that
 * page's owner.
 */
package app

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.fave.entities.FavePage
import com.vk.im.R
import shared.ProfileRouter
import shared.ProfileRouterProvider

/** The row of the people and communities in bookmarks; a tap opens the page. */
class FavePagesAdapter(pages: List<FavePage>) : RecyclerView.Adapter<FavePagesAdapter.Holder>() {
    /**
     * Holds one row per inner list. An empty pages list gives no rows at all, and toList gives the
     * row its own list, apart from the caller's.
     */
    var items: List<List<FavePage>> = if (pages.isEmpty()) emptyList() else listOf(pages.toList())
        private set

    fun setItems(items: List<List<FavePage>>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fave_pages_row, parent, false) as LinearLayout)

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    class Holder(private val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        fun bind(pages: List<FavePage>) {
            // Removes the names of whatever this holder bound before, since each bind adds one
            // view per page.
            row.removeAllViews()
            for (page in pages) {
                // Inflates with attachToRoot false, so the view takes the row's layout params and
                // is then added once by addView.
                val name = LayoutInflater.from(row.context).inflate(R.layout.fave_page_item, row, false) as TextView
                name.text = page.owner?.name
                // A page with no owner gets no name and no tap. With an owner, a tap opens the
                // profile of owner.uid with default Params.
                page.owner?.let { owner ->
                    name.setOnClickListener { ProfileRouterProvider.get().openProfile(it.context, owner.uid, ProfileRouter.Params()) }
                }
                row.addView(name)
            }
        }
    }
}

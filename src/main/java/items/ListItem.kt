package items

import albumitems.AlbumItemsAdapter
import android.view.View
import android.view.ViewGroup

/**
 * A row of a list that builds its own view: a header or a horizontal strip shown above a photo
 * grid. [key] tells rows of one list apart, so a row can be found and replaced later.
 */
abstract class ListItem : AlbumItemsAdapter.Item {
    var key: Int = 0

    /** Rows of one class share their views. */
    open fun viewType(): Int = javaClass.name.hashCode()

    abstract fun createView(parent: ViewGroup): View

    abstract fun bindView(view: View)

    override fun text(): CharSequence = ""

    override fun hasTopDivider(): Boolean = false

    override fun hasBottomDivider(): Boolean = false
}

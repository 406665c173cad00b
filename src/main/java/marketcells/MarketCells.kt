/*
 * Builds the grid cells of the market screens. Each cell is a vertical pair of text views made by
 * cellView, bound by GoodCellHolder to a good or by AlbumCellHolder to an album. Both binders read
 * the two children by index, so cellView's order must be kept: the title first, then the price or
 * the count. A click on a good logs the good with a reference source mapped from Good.Source and
 * then opens it; a click on an album opens that album's market screen.
 */
package marketcells

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import adapters.CellCallback
import com.syvitix.android.fragments.market.MarketFragment
import com.vk.dto.common.Good
import com.vk.dto.common.GoodAlbum
import com.vk.stat.scheme.CommonMarketStat.TypeRefSource
import com.vk.stat.scheme.MobileOfficialAppsMarketStat.ReferrerItemType
import marketholders.GridRowHolder
import xsna.DisplayUtils
import xsna.GoodOpenParams
import xsna.MarketTrackers

/** An item with its place among all the items of a page. */
class IndexedItem<T>(@JvmField val index: Int, @JvmField val item: T)

private fun cellView(parent: ViewGroup) = LinearLayout(parent.context).apply {
    orientation = LinearLayout.VERTICAL
    /**
     * Every side gets the same 8 dp padding, converted to pixels once.
     */
    val pad = DisplayUtils.dp(8)
    setPadding(pad, pad, pad, pad)
    addView(TextView(context))
    addView(TextView(context))
}

/** A good's cell: its title and price; a click opens the good, reported as seen in [source]. */
class GoodCellHolder(parent: ViewGroup, private val callback: CellCallback, private val source: Good.Source) :
    GridRowHolder.Cell<IndexedItem<Good>>(cellView(parent)) {

    override fun bind(item: IndexedItem<Good>) {
        val good = item.item
        // The cast holds only for views made by cellView.
        val cell = view as LinearLayout
        (cell.getChildAt(0) as TextView).text = good.title
        (cell.getChildAt(1) as TextView).text = good.price?.text
        cell.setOnClickListener {
            // Bookmarks and community search each get their own reference source; any other source
            // counts as the community's.
            val refSource = when (source) {
                Good.Source.fave -> TypeRefSource.BOOKMARKS
                Good.Source.community_search -> TypeRefSource.SEARCH_GOODS
                else -> TypeRefSource.COMMUNITY
            }
            // The position is asked of the callback when the click happens, not when the cell is
            // bound, so it follows the row's current place in its group.
            MarketTrackers.get().logItemRemoved(callback.positionInGroup(), refSource)
            // The good is opened as bookmarked only when its source is the faves.
            MarketTrackers.get().openGood(it.context, GoodOpenParams(good, source == Good.Source.fave, refSource, ReferrerItemType.SIMILAR_ITEMS_BOOKMARKS))
        }
    }
}

/** An album's cell: its title and count of goods; a click opens the album's screen. */
class AlbumCellHolder(parent: ViewGroup) : GridRowHolder.Cell<IndexedItem<GoodAlbum>>(cellView(parent)) {

    override fun bind(item: IndexedItem<GoodAlbum>) {
        val album = item.item
        val cell = view as LinearLayout
        (cell.getChildAt(0) as TextView).text = album.title
        (cell.getChildAt(1) as TextView).text = album.count.toString()
        cell.setOnClickListener { MarketFragment.MarketFragmentBuilder(album).open(it.context) }
    }
}

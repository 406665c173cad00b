package xsna

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.vk.im.R
import com.vk.lists.DefaultEmptyView
import com.vk.lists.RecyclerPaginatedView

/**
 * The goods search's list: its grid takes the columns it is given, and its empty view says
 * whether nothing was found for a query or there is nothing to recommend.
 */
class SearchPaginatedView(context: Context) : RecyclerPaginatedView(context) {

    fun updateColumns(columns: Int) {
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (manager.spanCount != columns) manager.spanCount = columns
    }

    fun setQueryIsEmpty(queryIsEmpty: Boolean) {
        (emptyView as? DefaultEmptyView)?.setText(
            if (queryIsEmpty) R.string.market_search_no_recommendations else R.string.market_search_nothing_found
        )
    }
}

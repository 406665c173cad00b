/*
 * Wires a RecyclerView for a market list in one call. It attaches a new MarketAdapter with the
 * given listener, a two-column grid or a vertical list, and the pagination as its only scroll
 * listener.
 */
package xsna

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.ecomm.market.community.market.adapter.MarketAdapter

/** Sets up a community's market list: its adapter, layout (a grid of two columns for goods) and pagination. */
class MarketAdapterFactory {
    fun create(
        fragment: Fragment,
        context: Context,
        recyclerView: RecyclerView,
        pagination: PaginationDelegate,
        listener: MarketItemListener<MarketItemEvent>,
        grid: Boolean = false,
    ): MarketAdapter {
        val adapter = MarketAdapter(listener)
        recyclerView.layoutManager = if (grid) GridLayoutManager(context, 2) else LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Dropping earlier scroll listeners means that reusing the same RecyclerView does not
        // leave an old pagination also loading pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(pagination)
        return adapter
    }
}

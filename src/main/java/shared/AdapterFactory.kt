/*
 * Connects a goods list to a new MarketAdapter. Each item event goes to the given lambda, the list
 * gets a two-column grid, and the given filter callback becomes its only scroll listener.
 */
package shared

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import xsna.MarketItemEvent
import xsna.MarketItemListener

/** Sets up a market album's goods list: its adapter in a grid of two columns and its paging. */
class AdapterFactory {
    fun createAdapter(
        adapterFragment: Fragment,
        context: Context,
        recyclerView: RecyclerView,
        callback: FilterAdapterCallback,
        adapterListener: (MarketItemEvent) -> Unit,
    ): MarketAdapter {
        val adapter = MarketAdapter(object : MarketItemListener<MarketItemEvent> {
            override fun onEvent(event: MarketItemEvent) = adapterListener(event)
        })
        recyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        // Clearing first stops repeated setup from stacking scroll listeners, so after a second
        // call only the latest callback hears scrolling.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(callback)
        return adapter
    }
}

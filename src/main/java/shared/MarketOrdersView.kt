package shared

import com.vk.dto.common.OrderExtended
import com.vk.dto.common.data.VKList

/**
 * The orders screen as its presenter sees it.
 */
interface MarketOrdersView {
    /** A page of orders: the first one ([isFirstPageLoading]) replaces those shown. */
    fun showOrders(data: VKList<OrderExtended>, isFirstPageLoading: Boolean)

    fun onError()

    /** Attaches the list's adapter and decorations again. */
    fun setupPaginatedView()
}

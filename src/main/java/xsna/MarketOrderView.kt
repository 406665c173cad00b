package xsna

import com.vk.dto.common.OrderExtended
import com.vk.dto.common.OrderItem
import com.vk.dto.common.data.VKList

/**
 * The order screen as its presenter sees it.
 */
interface MarketOrderView {
    /** Ties a running load to the screen's lifetime. */
    fun bindToLifecycle(cacheEvent: CacheEvent?)

    /** Attaches the list's adapter and decorations again. */
    fun rebindList()

    /**
     * Shows the order (null: keep the one shown) and a page of its goods: [required] for the
     * first page (replacing the list), [loadMore] when more pages follow.
     */
    fun showOrder(oe: OrderExtended?, orderItems: VKList<OrderItem>?, required: Boolean, loadMore: Boolean)

    fun onError()
}

/*
 * Describes what the community goods tab shows as three parts (loading, error and content), each
 * wrapped in a ViewStatePart. Each factory fills one part and passes null to the other two.
 */
package xsna

import com.vk.ecomm.cart.impl.cart.ViewStatePart
import com.vk.ecomm.cart.impl.cart.ViewStateValue
import com.vk.ecomm.market.community.market.adapter.MarketAdapter

/** What the community goods tab shows: loading, an error, or the goods and their total. */
class GoodsViewState(
    val loadingState: ViewStatePart<Unit>,
    val errorState: ViewStatePart<ErrorState>,
    val contentState: ViewStatePart<ContentState>,
) {
    class ErrorState(val error: ViewStateValue<Throwable?>)

    class ContentState(val content: ViewStateValue<Content>)

    class Content(val items: List<MarketAdapter.Item>, val loadState: MarketAdapter.LoadState, val totalCount: Int)

    companion object {
        /**
         * Unit in the loading part marks it as present.
         */
        fun loading() = GoodsViewState(ViewStatePart(Unit), ViewStatePart(null), ViewStatePart(null))

        /**
         * The throwable is wrapped in the error part, while loading and content get null.
         */
        fun error(e: Throwable) =
            GoodsViewState(ViewStatePart(null), ViewStatePart(ErrorState(ViewStateValue(e))), ViewStatePart(null))
    }
}

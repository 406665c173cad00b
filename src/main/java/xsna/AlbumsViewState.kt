/*
 * Holds three parts; each companion factory fills exactly one of them and wraps null in the other
 * two. loading() fills the loading part and error() the error part; a content state is built with
 * the constructor.
 */
package xsna

import com.vk.ecomm.cart.impl.cart.ViewStatePart
import com.vk.ecomm.cart.impl.cart.ViewStateValue
import com.vk.ecomm.market.community.market.adapter.MarketAdapter

/** What the community market albums screen shows: loading, an error, or the albums. */
class AlbumsViewState(
    val loadingState: ViewStatePart<Unit>,
    val errorState: ViewStatePart<ErrorState>,
    val contentState: ViewStatePart<ContentState>,
) {
    class ErrorState(val error: ViewStateValue<Throwable>)

    class ContentState(val content: ViewStateValue<Data>)

    /**
     * The adapter's rows and its paging state, plus whether the menu button shows.
     */
    class Data(
        val isMenuVisible: Boolean,
        val items: List<MarketAdapter.Item>,
        val loadState: MarketAdapter.LoadState,
    )

    companion object {
        fun loading() = AlbumsViewState(ViewStatePart(Unit), ViewStatePart(null), ViewStatePart(null))

        fun error(e: Throwable) =
            AlbumsViewState(ViewStatePart(null), ViewStatePart(ErrorState(ViewStateValue(e))), ViewStatePart(null))
    }
}

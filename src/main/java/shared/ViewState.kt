package shared

import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import xsna.StateProperty

/**
 * The market album screen's view state: one of its parts is set at a time (the first loading, a
 * loading over the goods, an error, the goods, or the empty result of a filter), each with the
 * properties the screen draws.
 */
class ViewState {
    private val initialLoading = StateProperty<InitialLoading>()
    private val loading = StateProperty<Loading>()
    private val error = StateProperty<Error>()
    private val content = StateProperty<Content>()
    private val empty = StateProperty<Empty>()

    fun initialLoading(): StateProperty<InitialLoading> = initialLoading
    fun loading(): StateProperty<Loading> = loading
    fun error(): StateProperty<Error> = error
    fun content(): StateProperty<Content> = content
    fun empty(): StateProperty<Empty> = empty

    /** Shows [part] (one of the parts above) and clears the others, but a loading over the goods keeps them. */
    fun show(part: Any) {
        initialLoading.set(part as? InitialLoading)
        loading.set(part as? Loading)
        error.set(part as? Error)
        if (part !is Loading) content.set(part as? Content)
        empty.set(part as? Empty)
    }

    class InitialLoading
    class Loading

    class Error(throwable: Throwable) {
        private val throwable = StateProperty(throwable)
        fun throwable(): StateProperty<Throwable> = throwable
    }

    class Content(items: ItemsUpdate, price: PriceFilterUpdate, searchMode: Boolean) {
        private val itemsState = StateProperty(items)
        private val priceFilter = StateProperty(price)
        private val searchMode = StateProperty(searchMode)
        fun itemsState(): StateProperty<ItemsUpdate> = itemsState
        fun priceFilter(): StateProperty<PriceFilterUpdate> = priceFilter
        fun searchMode(): StateProperty<Boolean> = searchMode
    }

    /** The goods shown, the state of their next page, and whether the price filter applies to them. */
    class ItemsUpdate(
        private val items: List<MarketAdapter.Item>,
        private val loadState: MarketAdapter.LoadState,
        private val filterAvailable: Boolean,
    ) {
        fun items(): List<MarketAdapter.Item> = items
        fun itemStates(): MarketAdapter.LoadState = loadState
        fun isFilterAvailable(): Boolean = filterAvailable
    }

    /** The price range the goods are filtered by (null for none), in the currency of the goods. */
    class PriceFilterUpdate(private val range: Pair<Long, Long>?, private val currency: String) {
        fun priceRange(): Pair<Long, Long>? = range
        fun currency(): String = currency
    }

    /** A filter or search that found nothing: the reset offer, with the filter still shown, and the title. */
    class Empty(filterShown: Boolean, title: String?) {
        private val filterState = StateProperty(filterShown)
        private val title = StateProperty<String>(title)
        fun filterState(): StateProperty<Boolean> = filterState
        fun title(): StateProperty<String> = title
    }
}

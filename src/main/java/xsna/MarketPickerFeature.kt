/*
 * Loads the goods for the picker and turns each step of that load into a new view state through
 * the reducer. A Load action marks the state as loading and sends one market.get request, then
 * posts the loaded or failed state when the request ends.
 */
package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Good
import org.json.JSONObject
import shared.StateFeature

/**
 * The goods picker's logic: loads the user's goods (market.get) and hands each step to the
 * reducer.
 */
class MarketPickerFeature(private val reducer: MarketPickerReducer) :
    StateFeature<MarketPickerViewState, MarketPickerAction>(MarketPickerViewState()) {
    override fun accept(action: MarketPickerAction) {
        when (action) {
            MarketPickerAction.Load -> load()
        }
    }

    private fun load() {
        // A Load that arrives while a load is running is dropped, so only one request runs at a
        // time.
        if (state.isLoading) return
        // The loading state is posted before the request is subscribed.
        states.onNext(reducer.loading(state))
        disposables.add(
            MarketGet().toUiObservable().subscribe(
                { goods -> states.onNext(reducer.loaded(state, goods)) },
                { states.onNext(reducer.failed(state)) }
            )
        )
    }

    private class MarketGet : ApiRequest<List<Good>>("market.get") {
        init {
            // Only count is sent, so one request asks for at most 100 goods, with no offset and no
            // further pages.
            param("count", PAGE_SIZE)
        }

        override fun parse(r: JSONObject): List<Good> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { Good(items.getJSONObject(it), null) }
        }
    }

    private companion object {
        const val PAGE_SIZE = 100
    }
}

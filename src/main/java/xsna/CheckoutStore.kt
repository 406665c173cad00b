/*
 * A BehaviorSubject holds the current checkout state, so each subscriber gets it at once and then
 * each change. load marks the state loading, asks market.getCart for the owner's cart and writes
 * the items or the error back; release disposes every load started.
 */
package xsna

import com.vk.api.base.ApiRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

/**
 * Holds the checkout's state and loads the shop's cart into it (market.getCart).
 */
class CheckoutStore(initialState: CheckoutState) {
    private val states = BehaviorSubject.createDefault(initialState)
    private val disposables = CompositeDisposable()

    val state: CheckoutState
        get() = states.value!!

    fun states(): Observable<CheckoutState> = states

    /**
     * A load that is already running is not started again.
     */
    fun load() {
        val current = state
        // A second load while one runs returns here without a new request.
        if (current.isLoading) return
        // Old items stay while loading and the previous error is cleared.
        states.onNext(CheckoutState(current.ownerId, current.items, true, null))
        // The callbacks read state again rather than current, so they keep the owner and items as
        // they are when the answer comes.
        disposables.add(
            MarketGetCart(current.ownerId.value).toUiObservable().subscribe(
                { items -> states.onNext(CheckoutState(state.ownerId, items, false, null)) },
                { e -> states.onNext(CheckoutState(state.ownerId, state.items, false, e)) }
            )
        )
    }

    fun release() {
        disposables.dispose()
    }

    private class MarketGetCart(ownerId: Long) : ApiRequest<List<CheckoutItem>>("market.getCart") {
        init {
            param("owner_id", ownerId)
        }

        override fun parse(r: JSONObject): List<CheckoutItem> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { CheckoutItem.parse(items.getJSONObject(it)) }
        }
    }
}

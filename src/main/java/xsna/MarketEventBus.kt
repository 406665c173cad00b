package xsna

import io.reactivex.rxjava3.core.Observable

/**
 * The market's events on the app's bus: the market's sheets post them, its screens observe them.
 */
class MarketEventBus {
    /** An event of the market. */
    interface Event

    fun post(event: Event) {
        EventBus.getInstance().post(event)
    }

    fun observe(): Observable<Event> = EventBus.getInstance().events().ofType(Event::class.java)
}

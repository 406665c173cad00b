package xsna

import io.reactivex.rxjava3.core.Observable

/**
 * The market's entry for the rest of the app: its event bus, and the stream of its events.
 */
class MarketBridge private constructor() {
    /** An event of the market that other parts of the app observe through [events]. */
    interface MarketEvent : MarketEventBus.Event

    private val eventBus = MarketEventBus()

    fun getEventBus(): MarketEventBus = eventBus

    fun events(): Observable<MarketEvent> = eventBus.observe().ofType(MarketEvent::class.java)

    companion object {
        private val INSTANCE = MarketBridge()

        @JvmStatic
        fun get(): MarketBridge = INSTANCE
    }
}

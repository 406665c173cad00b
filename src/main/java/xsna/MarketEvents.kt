package xsna

/** The market's events (a good deleted, ...), posted on the app's event bus. */
class MarketEvents private constructor() {
    fun getBus(): Bus = Bus

    object Bus {
        fun post(event: Any) {
            EventBus.getInstance().post(event)
        }
    }

    companion object {
        private val INSTANCE = MarketEvents()

        @JvmStatic
        fun get(): MarketEvents = INSTANCE
    }
}

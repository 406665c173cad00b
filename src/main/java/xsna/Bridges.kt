package xsna

/**
 * The app's bridges between its parts, one a part.
 */
class Bridges private constructor() {
    fun market(): MarketBridge = MarketBridge.get()

    companion object {
        private val INSTANCE = Bridges()

        @JvmStatic
        fun get(): Bridges = INSTANCE
    }
}

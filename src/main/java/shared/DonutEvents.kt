package shared

/** The donut subscriptions paid or changed in the app, as they happen. */
class DonutEvents private constructor() : EventChannel() {
    companion object {
        private val INSTANCE = DonutEvents()

        @JvmStatic
        fun get(): DonutEvents = INSTANCE
    }
}

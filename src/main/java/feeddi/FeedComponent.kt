/*
 * Holder keeps the single component, so every caller of get().dataProvider() receives the same
 * provider.
 */
package feeddi

import feeddata.FeedDataProvider

/** The feed's shared objects. */
class FeedComponent private constructor() {
    private val dataProvider = FeedDataProvider()

    fun dataProvider(): FeedDataProvider = dataProvider

    object Holder {
        private val component = FeedComponent()

        fun get(): FeedComponent = component
    }
}

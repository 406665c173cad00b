package xsna

/** Holds the undo of each subscription a presenter made, and runs them all on [clear]. */
class SubscriptionContainer {
    private val cancels = ArrayList<() -> Unit>()

    fun add(cancel: () -> Unit) {
        cancels.add(cancel)
    }

    fun clear() {
        val all = cancels.toList()
        cancels.clear()
        all.forEach { it() }
    }
}

package xsna

/**
 * A listening that can be stopped.
 */
fun interface Subscription {
    fun dispose()

    companion object {
        /** A subscription to nothing: disposing it does nothing. */
        @JvmStatic
        fun empty(): Subscription = Subscription {}
    }
}

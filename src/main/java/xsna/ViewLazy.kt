package xsna

/**
 * Lazy lookups of a view's children: made on first use on the main thread, without locking.
 */
object ViewLazy {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
}

package xsna

/** A value worked out on its first read and kept for the later ones. */
interface LazyValue<T> {
    fun getValue(): T
}

object LazyValues {
    fun <T> create(initializer: () -> T): LazyValue<T> = object : LazyValue<T> {
        private val cached = lazy(initializer)

        override fun getValue(): T = cached.value
    }
}

package xsna

/** Work that can be called off. */
fun interface Cancellable {
    fun cancel()

    companion object {
        /** Nothing to call off. */
        fun empty(): Cancellable = Cancellable {}
    }
}

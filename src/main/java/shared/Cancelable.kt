package shared

import io.reactivex.disposables.Disposable

/** Work that can be called off, such as a prefetch of a list's images. */
fun interface Cancelable {
    fun cancel()

    companion object {
        /** Nothing to call off. */
        @JvmField
        val EMPTY = Cancelable { }
    }
}

object Cancelables {
    /** Calls off the subscriptions held by [disposable]. */
    fun from(disposable: Disposable): Cancelable = Cancelable { disposable.dispose() }
}

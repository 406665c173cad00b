package testing

import java.util.concurrent.atomic.AtomicInteger

/** Tells tests whether the app is busy loading (see [idling]). */
object IdlingState {
    private val busy = AtomicInteger()

    fun markBusy() {
        busy.incrementAndGet()
    }

    fun markIdle() {
        if (busy.get() > 0) busy.decrementAndGet()
    }

    fun isIdle(): Boolean = busy.get() == 0
}

fun idling(block: IdlingState.() -> Unit) = IdlingState.block()

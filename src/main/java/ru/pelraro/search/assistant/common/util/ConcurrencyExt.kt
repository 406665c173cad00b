package ru.pelraro.search.assistant.common.util

import java.util.concurrent.atomic.AtomicReference

/**
 * Applies [updateFunction] to the current value and retries until the compare-and-set succeeds.
 */
internal fun <T> AtomicReference<T>.updateAndGetCompat(updateFunction: (T) -> T): T {
    var previous: T
    var next: T
    // The update function may run several times under contention, so it must be free of side
    // effects.
    do {
        previous = get()
        next = updateFunction(previous)
    } while (!compareAndSet(previous, next))
    return next
}

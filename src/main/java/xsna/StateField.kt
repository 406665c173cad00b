package xsna

import java.util.concurrent.CopyOnWriteArrayList

/** One field of a screen's view state that may hold null: its value and the observers told of each change. */
class StateField<T>(initial: T) {
    @Volatile
    private var value: T = initial
    private val observers = CopyOnWriteArrayList<(T) -> Unit>()

    fun get(): T = value

    fun set(newValue: T) {
        if (newValue == value) return
        value = newValue
        observers.forEach { it(newValue) }
    }

    /** Tells [observer] the current value at once and then each new one, until the returned function is called. */
    fun observe(observer: (T) -> Unit): () -> Unit {
        observers.add(observer)
        observer(value)
        return { observers.remove(observer) }
    }
}

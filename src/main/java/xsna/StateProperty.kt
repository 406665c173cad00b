package xsna

import java.util.concurrent.CopyOnWriteArrayList

/**
 * One observable part of an MVI screen's view state: the value it holds now (null while unset)
 * and the observers told of each new value; setting an equal value tells nobody.
 */
class StateProperty<T : Any>(initial: T? = null) {
    @Volatile
    private var value: T? = initial
    private val observers = CopyOnWriteArrayList<(T?) -> Unit>()

    fun get(): T? = value

    fun set(newValue: T?) {
        if (newValue == value) return
        value = newValue
        observers.forEach { it(newValue) }
    }

    /**
     * Tells [observer] the current value at once and then each new one, until the returned
     * function is called.
     */
    fun observe(observer: (T?) -> Unit): () -> Unit {
        observers.add(observer)
        observer(value)
        return { observers.remove(observer) }
    }
}

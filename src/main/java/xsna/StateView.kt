package xsna

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A view that draws the observable parts of a screen's state: each block runs with the part's value
 * while it is set, until [viewOwner] is destroyed.
 */
interface StateView {
    val viewOwner: LifecycleOwner

    fun <T : Any> observeState(state: StateProperty<T>, block: (T) -> Unit) = observe(state, block)

    fun <T> observeField(field: StateField<T>, block: (T) -> Unit) {
        val stop = field.observe(block)
        viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                stop()
            }
        })
    }

    fun <T : Any> observeValue(property: StateProperty<T>, block: (T) -> Unit) = observe(property, block)

    fun <T : Any> observe(property: StateProperty<T>, block: (T) -> Unit) {
        val stop = property.observe { value -> if (value != null) block(value) }
        viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                stop()
            }
        })
    }
}

package ru.pelraro.search.assistant.common.util.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import util.Producer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A value of the fragment's that lives with its lifecycle: made by [factory] on first read, once
 * the fragment is at least [minState], and dropped when the fragment is destroyed, so the next
 * life makes a new one. Reading it below [minState] throws IllegalStateException.
 */
class Lifecycled<T : Any>(
    private val minState: Lifecycle.State,
    private val factory: Producer<out T>,
    private val fragment: Fragment,
) : ReadOnlyProperty<Any?, T> {

    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                value = null
            }
        })
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        value?.let { return it }
        val state = fragment.lifecycle.currentState
        check(state.isAtLeast(minState)) { "${property.name} is read in $state, before $minState" }
        return factory.produce().also { value = it }
    }
}

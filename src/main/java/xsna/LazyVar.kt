package xsna

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property made on its first read by [create], unless a value (null included) was set before.
 */
class LazyVar<T>(private val create: () -> T) : ReadWriteProperty<Any?, T> {
    private var created = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!created) {
            value = create()
            created = true
        }
        return value as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        created = true
    }
}

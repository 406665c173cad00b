package common

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A presenter property made on its first read by [create]; a value set before that read, null
 * included, is kept instead.
 */
class PresenterLazy<P>(private val create: () -> P) : ReadWriteProperty<Any?, P?> {
    private var created = false
    private var value: P? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): P? {
        if (!created) {
            value = create()
            created = true
        }
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: P?) {
        this.value = value
        created = true
    }
}

package xsna

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Delegates for the views a screen holds. */
object ViewDelegates {
    /** A view set when the screen builds its content; reading it before that fails. */
    fun <T : Any> create(): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        private var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            value ?: throw IllegalStateException("${property.name} is read before the view is created")

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
        }
    }
}

package shared

/** Takes the values a view or an adapter reports. */
interface Listener<T> {
    fun onEvent(value: T)
}

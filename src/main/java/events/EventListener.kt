package events

/**
 * Hears one kind of numbered event of the app's bus: the event's number, the id it carries
 * (0 when none) and its object.
 */
fun interface EventListener<T> {
    fun onEvent(action: Int, id: Int, obj: T)
}

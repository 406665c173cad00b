package shared

/** Takes the events of a screen (from its views, its navigator or its results). */
interface ActionConsumer<T> {
    fun accept(value: T)
}

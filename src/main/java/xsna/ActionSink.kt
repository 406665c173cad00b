package xsna

/** Takes the actions of a screen's views. */
interface ActionSink<T> {
    fun accept(action: T)
}

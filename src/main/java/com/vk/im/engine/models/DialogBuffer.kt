package com.vk.im.engine.models

/**
 * Holds the latest value of a dialog's data as a screen caches it.
 */
class DialogBuffer<T>(val value: T) {
    private val addedValues = ArrayList<T>()

    /** Dialogs added to the buffer since it was cleared. */
    val added: List<T> get() = addedValues

    val hasAdded: Boolean get() = addedValues.isNotEmpty()

    var hasRemoved = false

    @Suppress("UNCHECKED_CAST")
    constructor() : this(null as T)

    fun add(buffer: DialogBuffer<out T?>) {
        buffer.value?.let { addedValues.add(it) }
    }

    fun add(values: Collection<T>) {
        addedValues.addAll(values)
    }

    fun clear() {
        addedValues.clear()
        hasRemoved = false
    }
}

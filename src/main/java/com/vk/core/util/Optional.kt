package com.vk.core.util

/**
 * A value that may be absent, for streams that cannot carry null.
 */
data class Optional<T>(val value: T?) {
    val isPresent: Boolean
        get() = value != null

    fun get(): T = value ?: throw NoSuchElementException("No value present")

    fun orNull(): T? = value

    companion object {
        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)

        @JvmStatic
        fun <T> of(value: T?): Optional<T> = Optional(value)
    }
}

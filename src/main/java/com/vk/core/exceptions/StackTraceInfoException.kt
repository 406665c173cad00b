package com.vk.core.exceptions

/*  Отличие от класса `Throwable`:
    1. Пустое сообщение.
    2. При создании показывает локальный STACKTRACE.
    3. Позволяет прокидывать сообщение.  */
open class StackTraceInfoException(
    detailMessage: String = "",
    elements: Array<StackTraceElement>? = null
) : Exception(detailMessage) {
    /**
     * Replaces the captured stack trace only when elements are given. Otherwise the trace from
     * where the exception was created is kept.
     */
    init {
        elements?.let(::setStackTrace)
    }

    companion object {
        const val serialVersionUID = -3145810404727297429L
    }
}

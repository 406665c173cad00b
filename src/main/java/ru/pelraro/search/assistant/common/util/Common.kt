package ru.pelraro.search.assistant.common.util

/**
 * Если [condition] == true, то вычисляет [block] и возвращает результат.
 * Если нет, то возвращает null.
 */
public inline fun <T> runIf(condition: Boolean, block: () -> T): T? =
    if (condition) block() else null

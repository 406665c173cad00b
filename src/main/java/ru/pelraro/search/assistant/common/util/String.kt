/*
 * Adds String helpers for treating empty text as null and for naming the empty string.
 */
package ru.pelraro.search.assistant.common.util

/**
 * Returns null for an empty string, so it works with ?: and ?.let.
 */
public fun String.takeIfNotEmpty(): String? = takeIf { it.isNotEmpty() }

public inline val String.Companion.EMPTY: String
    get() = ""

package com.vk.im.engine.utils

/**
 * The first element, or null for an empty list.
 */
fun <T> List<T>.optFirst(): T? = if (isEmpty()) null else this[0]

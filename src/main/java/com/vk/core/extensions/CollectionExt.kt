package com.vk.core.extensions

import java.util.Collections

/** A read-only view of a copy of this list. */
fun <T> List<T>.toReadOnlyList(): List<T> = Collections.unmodifiableList(ArrayList(this))

/** A new list with the same items, so changes to one list do not reach the other. */
fun <T> List<T>.copyList(): List<T> = ArrayList(this)

operator fun <T> android.util.LongSparseArray<T>.set(key: Long, value: T) = put(key, value)

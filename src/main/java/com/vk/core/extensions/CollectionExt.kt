package com.vk.core.extensions

import java.util.Collections

/** A read-only view of a copy of this list. */
fun <T> List<T>.toReadOnlyList(): List<T> = Collections.unmodifiableList(ArrayList(this))

package com.vk.core.extensions

/** Runs [block] with [a] and [b] when neither is null. */
inline fun <A : Any, B : Any, R> ifNotNull(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

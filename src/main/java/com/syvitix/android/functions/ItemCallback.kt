/*
 * Takes one item; as a fun interface, a lambda can implement it.
 */
package com.syvitix.android.functions

fun interface ItemCallback<T> {
    fun onItem(item: T)
}

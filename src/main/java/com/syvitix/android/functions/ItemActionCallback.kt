package com.syvitix.android.functions

/** An action on the item of a row at [position], with the row's [value] where the action has one. */
fun interface ItemActionCallback<T, V> {
    fun onAction(item: T, value: V?, position: Int)
}

package com.vk.catalog2.core.holders.common

/** A catalog holder that shows one of several states; [state] is the one shown, null for its content. */
interface StatefulHolder {
    val state: Any?
}

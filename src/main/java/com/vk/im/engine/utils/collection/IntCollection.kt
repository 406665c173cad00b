package com.vk.im.engine.utils.collection

/**
 * A collection of int ids.
 */
interface IntCollection {
    fun size(): Int

    fun get(index: Int): Int

    fun toList(): List<Int> = (0 until size()).map { get(it) }
}

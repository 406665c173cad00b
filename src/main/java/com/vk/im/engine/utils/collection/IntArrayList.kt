/*
 * Holds int ids in its own ArrayList copy of the given collection, so later changes to the source
 * don't reach it; of builds one from varargs.
 */
package com.vk.im.engine.utils.collection

/**
 * An ordered list of int ids.
 */
class IntArrayList(values: Collection<Int> = emptyList()) : IntCollection {
    private val values = ArrayList(values)

    override fun size(): Int = values.size

    override fun get(index: Int): Int = values[index]

    companion object {
        @JvmStatic
        fun of(vararg values: Int): IntArrayList = IntArrayList(values.toList())
    }
}

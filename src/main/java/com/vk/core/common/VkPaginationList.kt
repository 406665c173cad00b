/*
 * Carries one page of items with the total count and a flag telling whether more items can be
 * loaded. serializeTo writes items, total and hasMore in that order, and CREATOR reads them back
 * in the same order.
 */
package com.vk.core.common

import com.vk.core.serialize.Serializer

/**
 * A page of items together with the total count and whether more items can be loaded.
 */
@Suppress("unused")
class VkPaginationList<T: Serializer.StreamParcelable>(
        val items: ArrayList<T>,
        val total: Int,
        val hasMore: Boolean
): Serializer.StreamParcelableAdapter(){
    /**
     * An empty page, with no items, a total of 0 and nothing more to load.
     */
    constructor(): this(ArrayList(), 0, false)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Serializer.StreamParcelable> {
            override fun createFromSerializer(serializer: Serializer): Serializer.StreamParcelable {
                // A null list from the serializer becomes an empty list, so items is never null
                // after reading.
                val items = serializer.readArrayList<Serializer.StreamParcelable>(Serializer.StreamParcelable::class.java.classLoader) ?: ArrayList()
                val total = serializer.readInt()
                val hasMore = serializer.readBoolean()

                return VkPaginationList(items, total, hasMore)
            }

            override fun newArray(i: Int): Array<Serializer.StreamParcelable?> {
                return arrayOfNulls(i)
            }
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeList(items)
        s.writeInt(total)
        s.writeBoolean(hasMore)
    }
}

/*
 * An item-less block identified only by its title. It is built from a title with an empty id and
 * UNKNOWN data and view types, or read back from a Serializer. Every item query returns an empty
 * or neutral value, and every mutation does nothing. Equality and hashing look only at title, so
 * two catalogs with the same title are equal whatever their other base fields hold.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer

class BlockCatalog : Block {

    constructor(title: String) : super("", title, DataType.UNKNOWN, ViewType.UNKNOWN, ViewType.UNKNOWN)
    constructor(s: Serializer) : super(s)

    override fun equals(other: Any?): Boolean {
        if (other === null || other !is BlockCatalog) return false
        return other.title == title
    }

    override fun hashCode(): Int {
        // title is nullable here, so a null title hashes to 0. This stays consistent with equals,
        // where two null titles compare equal.
        return title?.hashCode() ?: 0
    }

    override fun getItemType(index: Int): Int {
        return 0
    }

    override fun toBlock(data: Any): Block {
        // The data argument is ignored and the same instance is returned, not a copy.
        return this
    }

    override fun getItems(): List<*> {
        return emptyList<Any>()
    }

    override fun getSize(): Int {
        return 0
    }

    override fun getItemId(element: Any): String? {
        return null
    }

    override fun setItems(items: List<*>) {}

    override fun onItemsChanged() {}

    override fun removeItem(index: Int) {}

    override fun replaceItem(index: Int, element: Any) {}

    override fun getImageUrl(index: Int, width: Int, height: Int): String? {
        return null
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockCatalog> {
            override fun createFromSerializer(serializer: Serializer): BlockCatalog? {
                return BlockCatalog(serializer)
            }

            override fun newArray(i: Int): Array<BlockCatalog?> {
                return arrayOfNulls(i)
            }
        }
    }
}

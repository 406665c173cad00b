/*
 * Wraps another block so it can be shown as a header. It takes the wrapped block's id, title,
 * count and cursor but uses the HEADER type, and passes items, size and item updates through to
 * the wrapped block. Serialization writes the base fields and then the wrapped block as a
 * parcelable, and the Serializer constructor reads them back in that order.
 */
package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer

class BlockHeader : Block {

    companion object CREATOR : Serializer.Creator<BlockHeader> {

        override fun createFromSerializer(s: Serializer): BlockHeader {
            return read(s)
        }

        override fun newArray(size: Int): Array<BlockHeader?> {
            return arrayOfNulls(size)
        }

        private fun read(s: Serializer): BlockHeader {
            return BlockHeader(s)
        }
    }

    val block: Block

    /**
     * Holds the wrapped instance itself, so setItems or appendItems on the header change that
     * block too.
     */
    constructor(block: Block) : super(block.id, block.title, Type.HEADER, block.totalCount, block.nextFrom) {
        this.block = block
    }

    constructor(s: Serializer) : super(s) {
        // Throws NullPointerException if the stream holds no block.
        block = s.readParcelable<Block>(Block::class.java.classLoader)!!
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeParcelable(block)
    }

    override val items: List<*>
        get() = block.items

    override fun setItems(items: List<*>) {
        block.setItems(items)
    }

    override fun appendItems(items: List<*>) {
        block.appendItems(items)
    }

    override val size: Int
        get() = block.size

    /**
     * Reports no items of its own, even though items and size come from the wrapped block.
     */
    override val itemCount: Int
        get() = 0

    override fun getItemText(defUp: Int, defLeft: Int): String? {
        return null
    }

    override fun getSpanCount(): Int {
        return 0
    }

}

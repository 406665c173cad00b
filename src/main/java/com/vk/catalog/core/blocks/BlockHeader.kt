/*
 * A header that wraps another block. It copies the wrapped block's id, title, total count, paging
 * cursor and owner into the base fields, and uses UNKNOWN view types. Item reads, ids, counts,
 * replacements and removals are forwarded to the wrapped block. Serialization writes the base
 * fields, then the wrapped block, then the sticky flag, and the Serializer constructor reads them
 * back in that same order.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import java.util.Objects

open class BlockHeader : Block {

    val block: Block
    val sticky: Boolean

    /**
     * The data type defaults to SYNTHETIC_HEADER and sticky defaults to true.
     */
    constructor(block: Block, sticky: Boolean = true) : this(block, DataType.SYNTHETIC_HEADER, sticky)

    constructor(block: Block, dataType: DataType, sticky: Boolean = true) : super(
        block.id,
        block.title,
        dataType,
        ViewType.UNKNOWN,
        ViewType.UNKNOWN,
        block.totalCount,
        block.nextFrom,
        block.ownerId
    ) {
        this.block = block
        this.sticky = sticky
    }

    // The copy wraps the given header itself as its inner block
    internal constructor(block: BlockHeader) : super(
        block.id,
        block.title,
        DataType.SYNTHETIC_HEADER,
        ViewType.UNKNOWN,
        ViewType.UNKNOWN,
        block.totalCount,
        block.nextFrom,
        block.ownerId
    ) {
        this.block = block
        // The sticky flag is taken from the given header, but the data type is always reset to
        // SYNTHETIC_HEADER, even if that header used another one.
        this.sticky = block.sticky
    }

    constructor(s: Serializer) : super(s) {
        // Fields must be read in the order serializeTo writes them, and the !! throws if the
        // stream holds no block.
        block = s.readStreamParcelable<Block>(Block::class.java.classLoader)!!
        sticky = s.readBoolean()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeStreamParcelable(block)
        s.writeBoolean(sticky)
    }

    override fun getItemId(element: Any): String? {
        return block.getItemId(element)
    }

    override fun getItems(): List<*> {
        return block.getItems()
    }

    /**
     * The list is ignored because items live in the wrapped block, not in the header.
     */
    override fun setItems(items: List<*>) {}

    override fun onItemsChanged() {
        // The header holds nothing to clear, so the change is passed on as a reload of the wrapped
        // block.
        block.reload()
    }

    override fun replaceItem(index: Int, element: Any) {
        block.replaceItem(index, element)
    }

    override fun removeItem(index: Int) {
        block.removeItem(index)
    }

    override fun getItemCount(): Int {
        return block.getItemCount()
    }

    override fun getItemType(index: Int): Int {
        return 0
    }

    override fun toBlock(data: Any): Block {
        // data is ignored. Each call adds one level of nesting: the result is a new header whose
        // block is this header.
        return BlockHeader(this)
    }

    override fun getImageUrl(index: Int, width: Int, height: Int): String? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        // Equality needs three things: matching base content, equal wrapped blocks by their own
        // equals, and the same sticky flag. hashCode combines the same three values.
        return other is BlockHeader && Block.isSameContent(this, other) &&
                block == other.block &&
                sticky == other.sticky
    }

    override fun hashCode(): Int {
        return Objects.hash(Block.contentHash(this), block, sticky)
    }

    override fun getSize(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockHeader> {
            override fun createFromSerializer(serializer: Serializer): BlockHeader? {
                return BlockHeader(serializer)
            }

            override fun newArray(i: Int): Array<BlockHeader?> {
                return arrayOfNulls(i)
            }
        }
    }
}

/*
 * A spacer block placed for a source block. It copies the source's id, title, counts, cursor,
 * owner and isNoHeader flag, and uses SYNTHETIC_HEADER_PADDING as its block view type. It keeps no
 * reference to the source and holds no items, so item queries return empty, zero or null and
 * mutations do nothing. It adds no fields of its own, so serialization and deserialization are
 * left entirely to the base.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import java.util.Objects

open class BlockHeaderPadding : Block {

    /**
     * The data type defaults to SYNTHETIC_HEADER.
     */
    constructor(block: Block) : this(block, DataType.SYNTHETIC_HEADER)

    constructor(
        block: Block,
        dataType: DataType
    ) : super(
        block.id,
        block.title,
        dataType,
        ViewType.SYNTHETIC_HEADER_PADDING,
        ViewType.UNKNOWN,
        block.totalCount,
        block.nextFrom,
        block.ownerId,
        isNoHeader = block.isNoHeader
    )

    /**
     * This is the copy used by toBlock. The data type is always SYNTHETIC_HEADER here, even if the
     * source padding was built with another one.
     */
    internal constructor(block: BlockHeaderPadding) : super(
        block.id,
        block.title,
        DataType.SYNTHETIC_HEADER,
        ViewType.SYNTHETIC_HEADER_PADDING,
        ViewType.UNKNOWN,
        block.totalCount,
        block.nextFrom,
        block.ownerId,
        isNoHeader = block.isNoHeader
    )

    constructor(s: Serializer) : super(s)

    public override fun getItems(): List<Block> {
        return emptyList()
    }

    public override fun getSize(): Int {
        return 0
    }

    public override fun getItemId(element: Any): String? {
        return null
    }

    override fun setItems(items: List<*>) {}

    public override fun onItemsChanged() {}

    public override fun replaceItem(index: Int, element: Any) {}

    public override fun removeItem(index: Int) {}

    public override fun getItemType(index: Int): Int {
        return 0
    }

    public override fun toBlock(data: Any): Block {
        return BlockHeaderPadding(this)
    }

    public override fun getImageUrl(index: Int, width: Int, height: Int): String? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        // With no fields of its own, equality and hashing depend only on the base content checks.
        return other is BlockHeaderPadding && Block.isSameContent(this, other)
    }

    override fun hashCode(): Int {
        return Objects.hash(Block.contentHash(this))
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockHeaderPadding> {
            override fun createFromSerializer(serializer: Serializer): BlockHeaderPadding? {
                return BlockHeaderPadding(serializer)
            }

            override fun newArray(i: Int): Array<BlockHeaderPadding?> {
                return arrayOfNulls(i)
            }
        }
    }
}

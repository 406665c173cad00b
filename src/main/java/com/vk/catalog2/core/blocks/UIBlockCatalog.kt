/*
 * Shows a whole catalog as one block with a title and an ordered list of child blocks. The
 * Serializer constructor reads the fields in the order serializeTo writes them, with the nested
 * blocks stored as a list.
 */
package com.vk.catalog2.core.blocks

import com.vk.core.serialize.Serializer
import java.util.Objects

/** A whole catalog as one block: its title and the blocks it lists, in order. */
class UIBlockCatalog : UIBlock {
    val title: String
    val blocks: List<UIBlock>

    constructor(params: UIBlockParams, title: String, blocks: List<UIBlock>) : super(params) {
        this.title = title
        this.blocks = blocks
    }

    constructor(s: Serializer) : super(s) {
        title = s.readString().orEmpty()
        // UIBlock's class loader lets the list rebuild each child block. A missing list becomes
        // empty.
        blocks = s.readArrayList<UIBlock>(UIBlock::class.java.classLoader).orEmpty()
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeString(title)
        serializer.writeList(blocks)
    }

    /**
     * The copy holds the same list object and the same child blocks, not copies of them.
     */
    override fun copy(): UIBlock = UIBlockCatalog(toBuilder(), title, blocks)

    /**
     * The child lists are compared element by element, through each child's own equals.
     */
    override fun equals(other: Any?): Boolean =
        other is UIBlockCatalog && UIBlock.areContentEqual(this, other) && title == other.title && blocks == other.blocks

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), title, blocks)

    override fun toString(): String = "CATALOG[" + viewType + "]: " + title + " (" + blocks.size + ")"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockCatalog> {
            override fun createFromSerializer(s: Serializer): UIBlockCatalog = UIBlockCatalog(s)

            override fun newArray(size: Int): Array<UIBlockCatalog?> = arrayOfNulls(size)
        }
    }
}

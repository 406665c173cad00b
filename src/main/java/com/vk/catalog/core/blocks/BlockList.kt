/*
 * A block that holds child blocks. It can be built empty, from explicit fields, as a copy of
 * another block with new children, from JSON, or from a Serializer. The companion factories set
 * the view types for slider, list or list-section layouts. Children are kept in a fresh ArrayList,
 * so later changes to the passed list do not reach it. setItems appends, onItemsChanged clears,
 * and replaceItem and removeItem ignore out-of-range indexes. Serialization writes the base
 * fields, then the children, then selected.
 */
package com.vk.catalog.core.blocks

import com.vk.catalog.core.api.dto.ListenEvents
import com.vk.core.serialize.Serializer
import java.util.Objects
import org.json.JSONObject

open class BlockList : Block {

    val blocks: ArrayList<Block>
    /**
     * selected comes from the constructor or from the JSON is_selected value, and it takes part in
     * both equality and serialization.
     */
    var selected: Boolean = false

    constructor() {
        this.blocks = ArrayList()
    }

    constructor(
        dataType: DataType,
        blockViewType: ViewType,
        fullScreenViewType: ViewType,
        blocks: List<Block>
    ) : super(
        "",
        "",
        dataType,
        blockViewType,
        fullScreenViewType
    ) {
        this.blocks = ArrayList(blocks)
    }

    constructor(
        id: String,
        title: String?,
        dataType: DataType,
        blockViewType: ViewType,
        fullScreenViewType: ViewType,
        totalCount: Int = 0,
        nextFrom: String? = null,
        ownerId: Int = 0,
        editable: Boolean = false,
        isNoHeader: Boolean = false,
        listenEvents: List<ListenEvents> = ArrayList(),
        parent: Block? = null,
        blocks: List<Block> = emptyList(),
        selected: Boolean = false,
        ref: String = ""
    ) : super(
        id,
        title,
        dataType,
        blockViewType,
        fullScreenViewType,
        totalCount,
        nextFrom,
        ownerId,
        editable,
        isNoHeader,
        listenEvents,
        parent,
        ref = ref
    ) {
        this.blocks = ArrayList(blocks)
        this.selected = selected
    }

    /**
     * Every base field is taken from block, but the children are replaced. selected is not passed,
     * so it starts false.
     */
    private constructor(block: Block, blocks: List<Block>) : this(
        block.id,
        block.title,
        block.dataType,
        block.blockViewType,
        block.fullScreenViewType,
        block.totalCount,
        block.nextFrom,
        block.ownerId,
        block.isEditable,
        block.isNoHeader,
        block.updateOnEvents,
        block.parent,
        blocks,
        ref = block.ref
    )

    private constructor(json: JSONObject) : super(json) {
        // Children start empty. Only fromJson calls this constructor, and it fills in the type,
        // title, selection and view fields afterwards.
        this.blocks = ArrayList()
    }

    constructor(s: Serializer) : super(s) {
        // A null list from the stream becomes an empty list.
        this.blocks = s.readArrayList(Block::class.java.classLoader) ?: ArrayList()
        this.selected = s.readBoolean()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeStreamParcelableList(blocks)
        s.writeBoolean(selected)
    }

    override fun getItems(): List<*> {
        return blocks
    }

    override fun getImageUrl(index: Int, width: Int, height: Int): String? {
        return null
    }

    override fun getItemId(element: Any): String? {
        if (element is Block) {
            // A child is identified by its getKey() value.
            return element.getKey()
        }

        return null
    }

    override fun getItemType(index: Int): Int {
        return 0
    }

    override fun getSize(): Int {
        return 0
    }

    override fun setItems(items: List<*>) {
        // The cast is unchecked, and the items are appended after the existing children.
        blocks.addAll(items as List<Block>)
    }

    override fun invalidateChildren() {
        super.invalidateChildren()
        // The base runs first and then each child, so nested BlockLists invalidate their whole
        // subtree.
        blocks.forEach { it.invalidateChildren() }
    }

    override fun onItemsChanged() {
        blocks.clear()
    }

    override fun replaceItem(index: Int, element: Any) {
        if (element !is Block) {
            return
        }

        val size = blocks.size
        if (index < 0 || size <= index) return

        blocks[index] = element
    }

    override fun removeItem(index: Int) {
        val size = blocks.size
        if (index < 0 || size <= index) return

        blocks.removeAt(index)
    }

    override fun toBlock(data: Any): Block {
        // data is ignored and this same instance is returned.
        return this
    }

    override fun equals(other: Any?): Boolean {
        // Children are compared in order, using each block's equals.
        return other is BlockList &&
                Block.isSameContent(this, other) &&
                blocks == other.blocks &&
                selected == other.selected
    }

    override fun hashCode(): Int {
        return Objects.hash(Block.contentHash(this), blocks, selected)
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<BlockList> {
            override fun createFromSerializer(serializer: Serializer): BlockList? {
                return BlockList(serializer)
            }

            override fun newArray(i: Int): Array<BlockList?> {
                return arrayOfNulls(i)
            }
        }

        /**
         * The fields are copied from block, then the view types are overridden to SLIDER with no
         * full-screen view.
         */
        fun createSlider(block: Block, blocks: List<Block>): BlockList {
            return BlockList(block, blocks).also {
                it.blockViewType = ViewType.SLIDER
                it.fullScreenViewType = ViewType.UNKNOWN
            }
        }

        /**
         * Same as createSlider but with the LIST view type.
         */
        fun createList(block: Block, blocks: List<Block>): BlockList {
            return BlockList(block, blocks).also {
                it.blockViewType = ViewType.LIST
                it.fullScreenViewType = ViewType.UNKNOWN
            }
        }

        fun createWithBlocks(block: Block, blocks: List<Block>): BlockList {
            return BlockList(block, blocks)
        }

        fun fromJson(json: JSONObject): BlockList {
            return BlockList(json).also {
                it.dataType = DataType.SYNTHETIC_BLOCK_LIST
                // optString returns "" when "name" is missing.
                it.title = json.optString("name")
                // optInt returns 0 when the key is absent, so a missing is_selected means false,
                // while 1 or any other nonzero value means true.
                it.selected = json.optInt("is_selected") != 0
                it.blockViewType = ViewType.SYNTHETIC_LIST_SECTION
                it.fullScreenViewType = ViewType.UNKNOWN
            }
        }

        fun createEmpty(): BlockList {
            // The four-argument constructor passes "" for both id and title.
            return BlockList(DataType.UNKNOWN, ViewType.UNKNOWN, ViewType.UNKNOWN, ArrayList())
        }
    }
}

/*
 * Base for catalog blocks that stand for an action rather than a list of items. It has no items,
 * its item operations do nothing and getSize reports 0, so buildChildren produces an empty list.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import java.util.Objects
import org.json.JSONObject

abstract class BlockAction : Block {

    constructor(json: JSONObject) : super(json)

    constructor(id: String, title: String?, dataType: DataType, blockViewType: ViewType, fullScreenViewType: ViewType) : super(id, title, dataType, blockViewType, fullScreenViewType)

    constructor(s: Serializer) : super(s)

    constructor(block: Block) : super(block)

    companion object {}

    /**
     * Equality rests only on the shared header fields from isSameContent, matching hashCode.
     */
    override fun equals(other: Any?) = other is BlockAction
            && isSameContent(this, other)

    override fun hashCode() = Objects.hash(contentHash(this))

    open override fun getImageUrl(width: Int, height: Int, scale: Int): String? = null
    override fun getItems(): List<Any?> = emptyList()
    override fun getItemId(element: Any): String? = null

    override fun replaceItem(pos: Int, element: Any) {
    }

    override fun removeItem(pos: Int) {
    }

    override fun setItems(items: List<*>) {
    }

    override fun onItemsChanged() {
    }

    override fun getSize(): Int = 0
    override fun getItemType(pos: Int): Int = 0
}

/*
 * A block with no items that carries only the base fields and an optional MusicDynamicRestriction.
 * It is read from a Serializer, from the "placeholder_meta" JSON object, or built directly. Every
 * item override is a no-op, the size is 0 and there are no images. toBlock returns a new
 * placeholder with the same base fields and restriction.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicDynamicRestriction
import java.util.Objects
import org.json.JSONObject

/**
 * Пустой блок-заглушка с необязательным ограничением.
 */
class BlockPlaceholder : Block {
    var restriction: MusicDynamicRestriction? = null
        /**
         * Only the constructors assign the restriction; outside code can read it but not change
         * it.
         */
        private set

    constructor(s: Serializer) : super(s) {
        restriction = s.readStreamParcelable(MusicDynamicRestriction::class.java.classLoader)
    }

    /**
     * Empty id, no title, PLACEHOLDER type, UNKNOWN view types and no restriction.
     */
    constructor() : super("", null, DataType.PLACEHOLDER, ViewType.UNKNOWN, ViewType.UNKNOWN)

    constructor(
        id: String,
        title: String?,
        dataType: DataType,
        blockViewType: ViewType,
        fullScreenViewType: ViewType,
        restriction: MusicDynamicRestriction?
    ) : super(id, title, dataType, blockViewType, fullScreenViewType) {
        this.restriction = restriction
    }

    constructor(json: JSONObject) : super(json) {
        // optJSONObject returns null when the key is missing or is not an object, which leaves
        // restriction null.
        val restrictionJson = json.optJSONObject("placeholder_meta")
        restriction = if (restrictionJson != null) MusicDynamicRestriction(restrictionJson) else null
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        // Written after the base fields, which is the order the stream constructor reads.
        s.writeStreamParcelable(restriction)
    }

    override fun getItems(): List<Any> = emptyList()

    override fun removeItem(index: Int) = Unit

    override fun replaceItem(index: Int, item: Any) = Unit

    override fun getItemId(item: Any): String? = null

    override fun setItems(items: List<*>) = Unit

    override fun onItemsChanged() = Unit

    /**
     * data is ignored. The result is a fresh placeholder copying this block's base fields and
     * restriction.
     */
    override fun toBlock(data: Any): Block {
        return BlockPlaceholder(id, title, dataType, blockViewType, fullScreenViewType, restriction)
    }

    override fun getSize(): Int {
        return 0
    }

    override fun getItemType(index: Int): Int {
        return 0
    }

    override fun getImageUrl(index: Int, width: Int, height: Int): String? {
        return null
    }

    /**
     * The restriction is compared with its own equals, and it is also hashed in hashCode.
     */
    override fun equals(other: Any?) =
            other is BlockPlaceholder && Block.isSameContent(this, other) && restriction == other.restriction

    override fun hashCode() = Objects.hash(Block.contentHash(this), restriction)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockPlaceholder> {
            override fun createFromSerializer(s: Serializer): BlockPlaceholder {
                return BlockPlaceholder(s)
            }

            override fun newArray(size: Int): Array<BlockPlaceholder?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Action block for creating an album, with no state beyond the base header; CREATOR rebuilds it
 * from a Serializer stream, and equality uses the shared header fields.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import java.util.Objects
import org.json.JSONObject

class BlockActionCreateAlbum : BlockAction {

    constructor(json: JSONObject) : super(json)

    constructor(s: Serializer) : super(s)

    constructor(creator: BlockActionCreateAlbum) : super(creator)

    /**
     * Builds a bare placeholder with an empty id and no title, and with both view types UNKNOWN.
     */
    constructor() : super("", null, DataType.PLACEHOLDER, ViewType.UNKNOWN, ViewType.UNKNOWN)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockActionCreateAlbum> {
            override fun newArray(size: Int): Array<BlockActionCreateAlbum?> = arrayOfNulls(size)
            override fun createFromSerializer(s: Serializer): BlockActionCreateAlbum = BlockActionCreateAlbum(s)
        }
    }

    /**
     * Ignores the item and returns a copy of this block.
     */
    override fun toBlock(data: Any): Block = BlockActionCreateAlbum(this)

    override fun equals(other: Any?) = other is BlockActionCreateAlbum
            && isSameContent(this, other)

    override fun hashCode() = Objects.hash(contentHash(this))
}

/*
 * Action block for uploading a video, with no state beyond the base header; CREATOR rebuilds it
 * from a Serializer stream, and toBlock returns a copy of this block whatever the item.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import java.util.Objects
import org.json.JSONObject

class BlockActionVideoUpload : BlockAction {

    constructor(json: JSONObject) : super(json)

    constructor(s: Serializer) : super(s)

    constructor(upload: BlockActionVideoUpload) : super(upload)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockActionVideoUpload> {
            override fun newArray(size: Int): Array<BlockActionVideoUpload?> = arrayOfNulls(size)
            override fun createFromSerializer(s: Serializer): BlockActionVideoUpload = BlockActionVideoUpload(s)
        }
    }

    override fun toBlock(data: Any): Block = BlockActionVideoUpload(this)

    override fun equals(other: Any?): Boolean {
        return other is BlockActionVideoUpload
                && isSameContent(this, other)
    }

    /**
     * Wraps contentHash in Objects.hash, so the value differs from contentHash itself but stays
     * the same for equal blocks.
     */
    override fun hashCode(): Int {
        return Objects.hash(Block.contentHash(this))
    }
}

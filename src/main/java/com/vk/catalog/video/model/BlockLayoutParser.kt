package com.vk.catalog.video.model

import com.syvitix.android.data.JsonDeserializer
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockLayout
import com.vk.catalog.core.model.BlockLinks
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a block of a video catalog section by its "type": videos, albums or links. A block of
 * another type is no laid-out block of a video section and fails the parse.
 */
object BlockLayoutParser {

    @JvmField
    val PARSER: JsonDeserializer<BlockLayout> = object : JsonDeserializer<BlockLayout> {
        override fun deserialize(json: JSONObject): BlockLayout =
            when (Block.Type.fromValue(json.optString("type"))) {
                Block.Type.VIDEO_VIDEOS -> BlockVideos(json)
                Block.Type.VIDEO_ALBUMS -> BlockAlbums(json)
                Block.Type.LINKS -> BlockLinks(json)
                else -> throw JSONException("Not a video catalog block: ${json.optString("type")}")
            }
    }
}

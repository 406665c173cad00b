/*
 * Adds a block layout and a page layout to the base block fields. The values are parsed from JSON,
 * read from a Serializer, or copied from another BlockLayout. serializeTo writes blockLayout and
 * then pageLayout after the base fields, matching the read order.
 */
package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer
import java.util.Locale
import org.json.JSONObject

abstract class BlockLayout : Block {

    enum class Layout {
        LIST,
        SLIDER,
        LARGE_LIST,
        LARGE_SLIDER,
        DOUBLE_STACKED_SLIDER,
        UNKNOWN;

        companion object {
            /**
             * Matching ignores case, so "double_stacked_slider" gives DOUBLE_STACKED_SLIDER. Null,
             * or any unmatched name for which valueOf throws, gives UNKNOWN.
             */
            fun fromString(value: String?): Layout {
                return try {
                    value?.let {
                        valueOf(it.uppercase(Locale.US))
                    } ?: UNKNOWN
                } catch (e: Exception) {
                    UNKNOWN
                }

            }
        }
    }


    val pageLayout: Layout
    val blockLayout: Layout

    constructor(block: BlockLayout) : super(block) {
        this.blockLayout = block.blockLayout
        this.pageLayout = block.pageLayout
    }

    constructor(json: JSONObject) : super(json) {
        // Both keys are required; a missing key makes getString throw JSONException.
        blockLayout = Layout.fromString(json.getString("block_layout"))
        pageLayout = Layout.fromString(json.getString("page_layout"))
    }


    constructor(s: Serializer) : super(s) {
        this.blockLayout = Layout.fromString(s.readString())
        this.pageLayout = Layout.fromString(s.readString())
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeString(blockLayout.name)
        s.writeString(pageLayout.name)
    }

}

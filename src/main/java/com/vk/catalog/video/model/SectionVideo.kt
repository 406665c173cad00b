/*
 * A section of catalog layout blocks, read either from a Serializer or from the "blocks" JSON
 * array through BlockLayoutParser.PARSER. serializeTo writes the base section first and then the
 * block list. This is the same order the Serializer constructor reads them back in. PARSER and
 * CREATOR are the factories for the JSON form and the serialized form.
 */
package com.vk.catalog.video.model

import com.vk.catalog.core.model.BlockLayout
import com.vk.catalog.core.model.Section
import com.vk.core.serialize.Serializer
import com.syvitix.android.data.JsonDeserializer
import org.json.JSONObject

class SectionVideo : Section<BlockLayout> {
    private val blocks = ArrayList<BlockLayout>()

    constructor(serializer: Serializer) : super(serializer) {
        // A null list from the serializer leaves the section with no blocks.
        serializer.readArrayList<BlockLayout>(BlockLayout::class.java.classLoader)?.let {
            blocks.addAll(it)
        }
    }

    constructor(json: JSONObject) : super(json) {
        // When parseList returns null, no blocks are added.
        blocks += JsonDeserializer.parseList(json, "blocks", BlockLayoutParser.PARSER) ?: arrayListOf()
    }

    override val items: List<BlockLayout>
        get() = blocks

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeList(blocks)
    }

    companion object {
        @JvmField
        val PARSER: JsonDeserializer<SectionVideo> = object : JsonDeserializer<SectionVideo> {
            override fun deserialize(json: JSONObject): SectionVideo {
                return SectionVideo(json)
            }
        }

        @JvmField
        val CREATOR: Serializer.Creator<SectionVideo> = object : Serializer.Creator<SectionVideo> {
            override fun createFromSerializer(s: Serializer): SectionVideo? {
                return SectionVideo(s)
            }

            override fun newArray(size: Int): Array<SectionVideo?> {
                return arrayOfNulls(size)
            }

        }
    }
}

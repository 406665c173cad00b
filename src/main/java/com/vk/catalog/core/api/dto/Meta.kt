/*
 * Serializes a catalog link's content type as a single string, which is null when there is none.
 * It rebuilds the type through ContentType.fromValue, either from the JSON content_type field or
 * from that one serialized string.
 */
package com.vk.catalog.core.api.dto

import com.syvitix.android.data.JsonDeserializer
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** The meta of a catalog link: the kind of content the link leads to. */
class Meta(val contentType: ContentType?) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        // Only this one string is written, so CREATOR reads exactly one string back to restore the
        // object.
        s.writeString(contentType?.value)
    }

    companion object {
        @JvmField
        val JSON_PARSER = object : JsonDeserializer<Meta> {
            override fun deserialize(json: JSONObject) = Meta(ContentType.fromValue(json.optString("content_type", null)))
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<Meta> {
            override fun createFromSerializer(s: Serializer) = Meta(ContentType.fromValue(s.readString()))

            override fun newArray(size: Int) = arrayOfNulls<Meta>(size)
        }
    }
}

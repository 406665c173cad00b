/*
 * Holds an order's cancellation reason, parsed from JSON by parser and sent through the serializer
 * as title then text, which CREATOR reads back in the same order.
 */
package com.vk.dto.market.order

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonModelParser
import org.json.JSONObject

/** Why an order was cancelled: the reason's title and the text that explains it. */
data class CancellationInfo(
    val title: String?,
    val text: String?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(text)
    }

    companion object {
        val parser = object : JsonModelParser<CancellationInfo>() {
            // Empty or missing strings become null, so callers test for null rather than
            // emptiness.
            override fun parse(json: JSONObject) = CancellationInfo(
                json.optString("title").ifEmpty { null },
                json.optString("text").ifEmpty { null }
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<CancellationInfo> {
            override fun createFromSerializer(s: Serializer) = CancellationInfo(s.readString(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<CancellationInfo>(size)
        }
    }
}

/*
 * Holds one title and value pair describing a reviewed item's SKU, used as list elements inside
 * MarketReview. Both JSON keys are required. The stream form is the two strings, written and read
 * in the same order.
 */
package com.vk.dto.market.reviews

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonModelParser
import org.json.JSONObject

data class MarketReviewItemProperty(val title: String, val value: String) : Serializer.StreamParcelableAdapter() {

    companion object {
        val parser: JsonModelParser<MarketReviewItemProperty> = object : JsonModelParser<MarketReviewItemProperty>() {
            override fun parse(json: JSONObject): MarketReviewItemProperty {
                // getString throws JSONException when title or value is missing, so no property is
                // built for such an entry.
                val title = json.getString("title")
                val value = json.getString("value")
                return MarketReviewItemProperty(title, value)
            }
        }

        @JvmField
        val CREATOR: Serializer.Creator<MarketReviewItemProperty> = object : Serializer.Creator<MarketReviewItemProperty> {
            // Both reads are asserted with !!, matching the non-null properties.
            override fun createFromSerializer(s: Serializer): MarketReviewItemProperty {
                return MarketReviewItemProperty(
                    title = s.readString()!!,
                    value = s.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MarketReviewItemProperty?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(value)
    }
}

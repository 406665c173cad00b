/*
 * Represents one market review, parsed from JSON or carried through a Serializer stream. The
 * parser requires author_name, delivery_service, added_time, text and rating. It hands the avatar,
 * SKU properties and photos to Image, MarketReviewItemProperty.parser and Photo.PARSER.
 * serializeTo writes the eight fields in declared order and CREATOR reads them back in that same
 * order, so the two must change together.
 */
package com.vk.dto.market.reviews

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.data.JsonModelParser
import com.vk.dto.photo.Photo
import org.json.JSONObject

data class MarketReview(
    val authorName: String,
    val authorAvatar: Image?,
    val itemSkuProperties: List<MarketReviewItemProperty>,
    val deliveryService: String,
    val addedTime: Long,
    val text: String,
    val photos: List<Photo>,
    val rating: Int
) : Serializer.StreamParcelable {

    companion object {
        val parser: JsonModelParser<MarketReview> = object : JsonModelParser<MarketReview>() {
            override fun parse(json: JSONObject): MarketReview {
                return MarketReview(
                    authorName = json.getString("author_name"),
                    authorAvatar = json.optJSONArray("author_avatar")?.let { Image(it) },
                    itemSkuProperties = JsonModelParser.parseList(json, "item_sku_properties", MarketReviewItemProperty.parser),
                    deliveryService = json.getString("delivery_service"),
                    addedTime = json.getLong("added_time"),
                    text = json.getString("text"),
                    photos = JsonModelParser.parseList(json, "photos", Photo.PARSER),
                    rating = json.getInt("rating")
                )
            }
        }

        @JvmField
        val CREATOR: Serializer.Creator<MarketReview> = object : Serializer.Creator<MarketReview> {
            override fun createFromSerializer(s: Serializer): MarketReview {
                return MarketReview(
                    authorName = s.readString()!!,
                    authorAvatar = s.readStreamParcelable(Image::class.java.classLoader) as Image?,
                    itemSkuProperties = s.readStreamParcelableList(MarketReviewItemProperty.CREATOR) ?: emptyList(),
                    deliveryService = s.readString()!!,
                    addedTime = s.readLong(),
                    text = s.readString()!!,
                    photos = s.readStreamParcelableList(Photo.CREATOR) ?: emptyList(),
                    rating = s.readInt()
                )
            }

            override fun newArray(size: Int): Array<MarketReview?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * This order is the contract with createFromSerializer. For example, swapping deliveryService
     * and text would silently exchange their values on read.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(authorName)
        s.writeStreamParcelable(authorAvatar)
        s.writeStreamParcelableList(itemSkuProperties)
        s.writeString(deliveryService)
        s.writeLong(addedTime)
        s.writeString(text)
        s.writeStreamParcelableList(photos)
        s.writeInt(rating)
    }
}

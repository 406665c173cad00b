package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A price as the market gives it: the amount and the old amount (before a discount) in the
 * currency's smallest units, the currency, and the text to show.
 */
data class Price(
    val amount: Long,
    val oldAmount: Long,
    val currencyId: Int,
    val currencyName: String?,
    val text: String?,
    val oldAmountText: String?
) : Serializer.StreamParcelableAdapter() {

    /** True when the price went down: an old amount above the amount. */
    fun hasDiscount() = oldAmount > amount

    override fun serializeTo(s: Serializer) {
        s.writeLong(amount)
        s.writeLong(oldAmount)
        s.writeInt(currencyId)
        s.writeString(currencyName)
        s.writeString(text)
        s.writeString(oldAmountText)
    }

    companion object {
        /** Amounts come as strings or numbers; a missing one is 0. */
        fun parse(json: JSONObject): Price {
            val currency = json.optJSONObject("currency")
            return Price(
                json.optString("amount").toLongOrNull() ?: 0L,
                json.optString("old_amount").toLongOrNull() ?: 0L,
                currency?.optInt("id") ?: 0,
                currency?.optString("name")?.ifEmpty { null },
                json.optString("text").ifEmpty { null },
                json.optString("old_amount_text").ifEmpty { null }
            )
        }

        /** Null for a null object. */
        fun fromJson(json: JSONObject?): Price? = if (json == null) null else parse(json)

        @JvmField
        val CREATOR = object : Serializer.Creator<Price> {
            override fun createFromSerializer(s: Serializer) =
                Price(s.readLong(), s.readLong(), s.readInt(), s.readString(), s.readString(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<Price>(size)
        }
    }
}

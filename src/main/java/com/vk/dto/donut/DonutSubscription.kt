/*
 * Holds one donut subscription, built either from a JSON object plus a map of owners that are
 * already parsed, or from a Serializer stream. parse finds the owner by owner_id, so the profiles
 * map must be filled before parsing. serializeTo and CREATOR handle the same five fields in the
 * same order.
 */
package com.vk.dto.donut

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

data class DonutSubscription(val profile: Owner, val text: String?, val paymentLink: String?, val status: String?, val nextPaymentDate: Int) : Serializer.StreamParcelableAdapter() {
    companion object {
        fun parse(json: JSONObject, profiles: Map<UserId, Owner>): DonutSubscription {
            val ownerId = UserId(json.getLong("owner_id"))
            // If the owner_id key is missing, getLong throws first. An id that is absent from
            // profiles throws here, so a subscription is never built without an owner.
            val owner = profiles[ownerId] ?: throw IllegalArgumentException("can't parse owner")
            val text = json.optString("text", null)
            val paymentLink = json.optString("payment_link", null)
            // Unlike text and paymentLink, status falls back to optString's default instead of
            // null. optInt below gives 0 for a missing date.
            val status = json.optString("status")
            val nextPaymentDate = json.optInt("next_payment_date")
            return DonutSubscription(owner, text, paymentLink, status, nextPaymentDate)
        }

        @JvmField
        val CREATOR: Serializer.Creator<DonutSubscription> = object : Serializer.Creator<DonutSubscription> {
            override fun createFromSerializer(s: Serializer): DonutSubscription {
                val owner = s.readStreamParcelable<Owner>(Owner::class.java.classLoader)!!
                val text = s.readString()
                val paymentLink = s.readString()
                val status = s.readString()
                val nextPaymentDate = s.readInt()
                return DonutSubscription(owner, text, paymentLink, status, nextPaymentDate)
            }

            override fun newArray(size: Int): Array<DonutSubscription?> = arrayOfNulls(size)
        }
    }

    /**
     * The read order in createFromSerializer must match this write order.
     */
    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(profile)
        s.writeString(text)
        s.writeString(paymentLink)
        s.writeString(status)
        s.writeInt(nextPaymentDate)
    }
}

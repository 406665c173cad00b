package com.vk.im.engine.models.content

import com.vk.core.serialize.Serializer

/**
 * A request for money sent in a message.
 */
interface MoneyRequest : Serializer.StreamParcelable {
    val id: Int
    val ownerId: Int
    val toId: Int
    val isProcessed: Boolean
    val initUrl: String
    val amount: Amount
    /** Set while the request's payment is being made. */
    val isPending: Boolean

    /**
     * A sum of money in minor units of [currency].
     */
    data class Amount(
        val amount: Long = 0,
        val currency: String = ""
    ) : Serializer.StreamParcelableAdapter() {

        private constructor(s: Serializer) : this(s.readLong(), s.readString() ?: "")

        override fun serializeTo(s: Serializer) {
            s.writeLong(amount)
            s.writeString(currency)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Amount> {
                override fun createFromSerializer(s: Serializer) = Amount(s)
                override fun newArray(size: Int) = arrayOfNulls<Amount>(size)
            }
        }
    }
}

/*
 * Holds a personal money request and moves it through the Serializer stream. The CREATOR rebuilds
 * an instance through the private stream constructor. That constructor must read the fields in the
 * same order serializeTo writes them: id, ownerId, toId, isProcessed, initUrl, amount, transferId.
 */
package com.vk.im.engine.models.content

import com.vk.core.serialize.Serializer

data class MoneyRequestPersonal(
    override val id: Int = 0,
    override val ownerId: Int = 0,
    override val toId: Int = 0,
    override val isProcessed: Boolean = false,
    override val initUrl: String = "",
    override val amount: MoneyRequest.Amount = MoneyRequest.Amount(),
    val transferId: Int = 0
) : MoneyRequest {

    private val isProcessedCache: Boolean = isProcessed
    /**
     * Declared in the class body rather than the primary constructor, so it is left out of the
     * data class equals, hashCode, copy and toString.
     */
    override var isPending: Boolean = false
        private set

    /**
     * A null initUrl or amount in the stream makes the !! throw NullPointerException.
     */
    private constructor(s: Serializer) : this(
        id = s.readInt(),
        ownerId = s.readInt(),
        toId = s.readInt(),
        isProcessed = s.readBoolean(),
        initUrl = s.readString()!!,
        amount = s.readParcelable<MoneyRequest.Amount>(MoneyRequest.Amount::class.java.classLoader)!!,
        transferId = s.readInt()
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeInt(toId)
        s.writeBoolean(isProcessed)
        s.writeString(initUrl)
        s.writeParcelable(amount)
        s.writeInt(transferId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MoneyRequestPersonal> {
            override fun createFromSerializer(s: Serializer) = MoneyRequestPersonal(s)
            override fun newArray(size: Int) = arrayOfNulls<MoneyRequestPersonal>(size)
        }
    }
}

/*
 * Wraps a MoneyRequest as a message attachment whose id comes from the request and whose url is
 * always empty. serializeTo and CREATOR write and read localId, syncState, ownerId and request in
 * one order. Kotlin evaluates named arguments in the order they are written, so the argument order
 * in CREATOR is part of the format.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.content.MoneyRequest
import com.vk.im.engine.models.content.MoneyRequestPersonal

data class AttachMoneyRequest(
        override var localId: Int = 0,
        override var syncState: AttachSyncState = AttachSyncState.DONE,
        override val ownerId: Int = 0,
        val request: MoneyRequest = MoneyRequestPersonal()
) : AttachWithId {
    override val id: Int
        get() = request.id
    override val url: String
        get() = ""

    /**
     * The copy shares the same request object with its source rather than duplicating it.
     */
    constructor(from: AttachMoneyRequest) : this(from.localId, from.syncState, from.ownerId, from.request)

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeInt(ownerId)
        s.writeParcelable(request)
    }

    /**
     * Compares the same four properties the data class uses for its generated hashCode, so the two
     * stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachMoneyRequest) return false
        return localId == other.localId && syncState == other.syncState && ownerId == other.ownerId && request == other.request
    }
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachMoneyRequest> {
            override fun createFromSerializer(serializer: Serializer): AttachMoneyRequest {
                return AttachMoneyRequest(
                        localId = serializer.readInt(),
                        syncState = AttachSyncState.fromInt(serializer.readInt()),
                        ownerId = serializer.readInt(),
                        request = serializer.readParcelable<MoneyRequest>(MoneyRequest::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<AttachMoneyRequest>(size)
        }
    }
}

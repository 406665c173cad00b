/*
 * Models an attachment entry that keeps only its ids, sync state, a type code and a debug string.
 * The copy constructor and the private Serializer constructor both delegate to the five-argument
 * constructor. serializeTo writes the fields in a fixed order, and CREATOR rebuilds an instance by
 * reading them back in that same order. The Parcel methods only call the Attach defaults.
 */
package com.vk.im.engine.models.attaches

import android.os.Parcel
import com.vk.core.serialize.Serializer

/**
 * Вложение, которого в последней версии сообщения уже нет.
 */

class AttachDeleted : Attach {

    override var localId: Int = 0

    override var syncState: AttachSyncState = AttachSyncState.DONE

    override var ownerId: Int = 0
        /**
         * Only code inside this class can reassign ownerId after construction.
         */
        private set

    val type: Int

    val debug: String

    /**
     * Always empty, because no text is kept for this attachment.
     */
    override val description: String = ""

    constructor(copyAttach: AttachDeleted) : this(
            copyAttach.localId,
            copyAttach.syncState,
            copyAttach.ownerId,
            copyAttach.type,
            copyAttach.debug
    )

    constructor(
            localId: Int = 0,
            syncState: AttachSyncState = AttachSyncState.DONE,
            ownerId: Int = 0,
            type: Int,
            debug: String
    ) {
        this.localId = localId
        this.syncState = syncState
        this.ownerId = ownerId
        this.type = type
        this.debug = debug
    }

    override fun copy(): AttachDeleted {
        return AttachDeleted(this)
    }

    /**
     * The reads must follow serializeTo's order exactly. The !! means a null debug string throws
     * instead of producing an instance.
     */
    private constructor(src: Serializer) : this(
            localId = src.readInt(),
            syncState = AttachSyncState.fromInt(src.readInt()),
            ownerId = src.readInt(),
            type = src.readInt(),
            debug = src.readString()!!
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        // The enum is stored as its int value and decoded with AttachSyncState.fromInt when read.
        s.writeInt(syncState.valueOf())
        s.writeInt(ownerId)
        s.writeInt(type)
        s.writeString(debug)
    }

    override fun describeContents(): Int {
        return super.describeContents()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    /**
     * All five fields must match, so two entries that differ only in debug text are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AttachDeleted

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (ownerId != other.ownerId) return false
        if (type != other.type) return false
        if (debug != other.debug) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()
        result = 31 * result + ownerId
        result = 31 * result + type
        result = 31 * result + debug.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttachDeleted(localId=$localId, syncState=$syncState, ownerId=$ownerId, type=$type, debug=$debug)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachDeleted> {
            override fun createFromSerializer(s: Serializer): AttachDeleted = AttachDeleted(s)

            override fun newArray(size: Int): kotlin.Array<AttachDeleted?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds a money transfer attached to a message, with amount, fee, status, date, text, hash and
 * urlValue alongside the shared attachment fields. Instances are built empty, copied field by
 * field through copyFields, or read from a Serializer by the private constructor that only CREATOR
 * calls. serializeTo and readFromStream must keep the same field order. equals and hashCode cover
 * the same ten fields, so a copy equals its source.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

class AttachMoneyTransfer() : AttachWithId {
    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE

    override var id: Int = 0
    /**
     * Fixed at zero: it is a val with no other assignment, and copyFields, serialization, equals
     * and hashCode all leave it out.
     */
    override val ownerId: Int = 0

    var amount: Int = 0
    var fee: Int = 0
    var status: Int = 0
    var date: Long = 0
    var text: String = ""
    var hash: String = ""
    var urlValue: String = ""

    override val url: String
        get() = ""

    constructor(copyFrom: AttachMoneyTransfer) : this() {
        copyFields(copyFrom)
    }

    private constructor(serializer: Serializer) : this() {
        readFromStream(serializer)
    }

    /**
     * Overwrites every var of this instance with the source's value, while ownerId stays at zero.
     */
    public fun copyFields(from: AttachMoneyTransfer) {
        this.localId = from.localId
        this.syncState = from.syncState

        this.id = from.id
        this.amount = from.amount
        this.fee = from.fee
        this.status = from.status
        this.date = from.date
        this.text = from.text
        this.hash = from.hash
        this.urlValue = from.urlValue
    }

    /**
     * The stream order is localId, syncState as an int, id, amount, fee, status, date as a long,
     * then text, hash and urlValue. readFromStream must mirror it exactly, or later fields are
     * read from the wrong position.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())

        s.writeInt(id)
        s.writeInt(amount)
        s.writeInt(fee)
        s.writeInt(status)
        s.writeLong(date)
        s.writeString(text)
        s.writeString(hash)
        s.writeString(urlValue)
    }

    private fun readFromStream(serializer: Serializer) {
        localId = serializer.readInt()
        syncState = AttachSyncState.fromInt(serializer.readInt())

        id = serializer.readInt()
        amount = serializer.readInt()
        fee = serializer.readInt()
        status = serializer.readInt()
        date = serializer.readLong()
        // The !! makes a null string in the stream throw here instead of storing null in a
        // non-null field.
        text = serializer.readString()!!
        hash = serializer.readString()!!
        urlValue = serializer.readString()!!
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AttachMoneyTransfer

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false

        if (id != other.id) return false
        if (amount != other.amount) return false
        if (fee != other.fee) return false
        if (status != other.status) return false
        if (date != other.date) return false
        if (text != other.text) return false
        if (hash != other.hash) return false
        if (urlValue != other.urlValue) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()

        result = 31 * result + id
        result = 31 * result + amount
        result = 31 * result + fee
        result = 31 * result + status
        // date is a Long, so its hashCode folds the upper and lower 32 bits into an Int, instead
        // of being added directly like the Int fields.
        result = 31 * result + date.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + hash.hashCode()
        result = 31 * result + urlValue.hashCode()
        return result
    }

    /**
     * Prints only localId, syncState, id, status and date; amount, fee, text, hash and urlValue
     * are left out.
     */
    public override fun toString(): String {
        val sb = StringBuilder()
        sb.append("AttachMoneyTransfer(")
        sb.append("localId=")
        sb.append(localId)
        sb.append(", syncState=")
        sb.append(syncState)
        sb.append(", id=")
        sb.append(id)
        sb.append(", status=")
        sb.append(status)
        sb.append(", date=")
        sb.append(date)
        sb.append(")")
        return sb.toString()
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachMoneyTransfer> = object : Serializer.Creator<AttachMoneyTransfer> {

            public override fun createFromSerializer(serializer: Serializer): AttachMoneyTransfer {
                return AttachMoneyTransfer(serializer)
            }

            public override fun newArray(size: Int): Array<AttachMoneyTransfer?> {
                return arrayOfNulls(size)
            }
        }
    }
}

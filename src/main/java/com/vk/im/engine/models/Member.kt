/*
 * Identifies a chat participant by a MemberType and a numeric id, and converts that pair to signed
 * and peer ids. Type and id change only through constructors, assignFrom and stream reading. A
 * member can be built from a type and id, from a combined dialog id split by PeerUtils, by
 * copying, or from a Serializer stream written by serializeTo.
 */
package com.vk.im.engine.models

import com.vk.core.serialize.Serializer
import com.vk.im.engine.utils.PeerUtils

class Member : Serializer.StreamParcelableAdapter {

    var type = MemberType.UNKNOWN
        private set
        get

    var id = 0
        private set
        get

    constructor() : super()

    constructor(type: MemberType, id: Int) : this() {
        this.type = type
        this.id = id
    }

    constructor(id: Int) : this() {
        // Throws IllegalArgumentException when PeerUtils.memberTypeOf gives null for the id, so
        // the id is set only after the type is known.
        this.type = PeerUtils.memberTypeOf(id) ?: throw IllegalArgumentException("Can't deduce member type from dialog id $id")
        this.id = PeerUtils.memberIdOf(id)
    }

    constructor(copyFrom: Member) : this() {
        assignFrom(copyFrom)
    }

    private constructor(s: Serializer) : this() {
        readFromStream(s)
    }

    /**
     * Only GROUP ids are negated; CONTACT and EMAIL ids come back unchanged here, unlike peerId.
     */
    fun getSignedId(): Int = when (type) {
        MemberType.GROUP -> -id
        else -> id
    }

    val isUnknown get() = type == MemberType.UNKNOWN

    /**
     * Maps the pair to one signed number: USER 5 gives 5, GROUP 5 gives -5, CONTACT 5 gives
     * 1900000005 and EMAIL 5 gives -2000000005.
     */
    val peerId: Int
        get() = when (type) {
            MemberType.USER -> id
            MemberType.GROUP -> -id
            MemberType.CONTACT -> id + 1900000000
            MemberType.EMAIL -> -id - 2000000000
            MemberType.UNKNOWN -> id
        }

    fun copy() = Member(this)

    /**
     * Copies both fields in place, so the instance keeps its identity while taking on another
     * member's value.
     */
    fun assignFrom(from: Member) {
        this.type = from.type
        this.id = from.id
    }

    /**
     * Compares type and id, the same fields that equals uses.
     */
    fun isSameMember(member: Member): Boolean = isOf(member.type, member.id)

    fun isDifferentMember(member: Member) = !isSameMember(member)

    fun isOfType(type: MemberType) = this.type == type

    fun isNotOfType(type: MemberType) = !isOfType(type)

    fun isOf(type: MemberType, id: Int) = this.type == type && this.id == id

    /**
     * Writes the type's numeric id before the member id, and readFromStream must read them in this
     * order.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(type.id)
        s.writeInt(id)
    }

    /**
     * Читает данные в поля из [s]
     */
    private fun readFromStream(s: Serializer) {
        type = MemberType.fromInt(s.readInt())
        id = s.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly the same class, not just an instance of Member.
        if (javaClass != other?.javaClass) return false
        other as Member
        if (type != other.type) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "Member(type=$type, id=$id)"
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<Member> {
            override fun createFromSerializer(s: Serializer): Member = Member(s)

            override fun newArray(size: Int): Array<Member?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun of(id: Int) = Member(MemberType.USER, id)

        fun newGroup(id: Int) = Member(MemberType.GROUP, id)

        /**
         * Gives an UNKNOWN member with id 0.
         */
        @JvmStatic
        fun empty() = Member()
    }
}

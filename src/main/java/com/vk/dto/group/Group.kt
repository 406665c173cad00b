package com.vk.dto.group

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VerifyInfo
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A community: its id (a negative owner id), name, screen name and photo, whether it is closed,
 * the current user's member status in it and the page's marks.
 */
class Group(
    @JvmField val id: UserId,
    @JvmField val name: String?,
    @JvmField val screenName: String?,
    @JvmField val photo: String?,
    @JvmField val isClosed: Int = 0,
    @JvmField var memberStatus: Int = 0,
    @JvmField val verifyInfo: VerifyInfo = VerifyInfo()
) : Serializer.StreamParcelableAdapter() {

    /** Whether the community has stories now (the app sets it when it learns of one). */
    @JvmField
    var hasStories: Boolean = false

    /** Whether the current user is a member (member status 1). */
    @JvmField
    var isMember: Boolean = memberStatus == 1

    /** The current user's member status in the community. */
    val state: Int
        get() = memberStatus

    /** The current user's admin level in the community: 0 none, 1 moderator, 2 editor, 3 administrator. */
    @JvmField
    var adminLevel: Int = 0

    /** A copy of [other] with the same fields. */
    constructor(other: Group) : this(other.id, other.name, other.screenName, other.photo, other.isClosed, other.memberStatus, other.verifyInfo) {
        hasStories = other.hasStories
        isMember = other.isMember
        adminLevel = other.adminLevel
    }

    /** The current user manages the community at any admin level. */
    fun isManager(): Boolean = adminLevel > 0

    /** The current user is the community's administrator. */
    fun isAdmin(): Boolean = adminLevel == 3

    /** A closed community (is_closed 1): joining takes a request. */
    fun isClosed(): Boolean = isClosed == 1

    /** A private community (is_closed 2): only invited users join. */
    fun isPrivate(): Boolean = isClosed == 2

    /** The API gives the community id as a positive number; it is kept as the negative owner id. */
    constructor(json: JSONObject) : this(
        UserId(-Math.abs(json.optLong("id"))),
        json.optString("name").ifEmpty { null },
        json.optString("screen_name").ifEmpty { null },
        json.optString("photo_200").ifEmpty { json.optString("photo_100") }.ifEmpty { null },
        json.optInt("is_closed"),
        json.optInt("member_status"),
        VerifyInfo(json)
    ) {
        adminLevel = json.optInt("admin_level")
    }

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(id)
        s.writeString(name)
        s.writeString(screenName)
        s.writeString(photo)
        s.writeInt(isClosed)
        s.writeInt(memberStatus)
        s.writeStreamParcelable(verifyInfo)
    }

    override fun equals(other: Any?) = other is Group && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = "Group(id=$id, name=$name)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Group> {
            override fun createFromSerializer(s: Serializer) = Group(
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readString(),
                s.readString(),
                s.readInt(),
                s.readInt(),
                s.readStreamParcelable<VerifyInfo>(VerifyInfo::class.java.classLoader) ?: VerifyInfo()
            )

            override fun newArray(size: Int) = arrayOfNulls<Group>(size)
        }
    }
}

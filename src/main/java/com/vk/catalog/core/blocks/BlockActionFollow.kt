/*
 * Action block for following a group or a user, carrying an optional Group and UserProfile on top
 * of the base header. Both are null when parsed from JSON, and they are written after the base
 * fields, so the Serializer constructor must read them in the same order. isFollowing derives the
 * state from whichever one is set, and equals and hashCode include both.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import java.util.Objects
import org.json.JSONObject

class BlockActionFollow : BlockAction {

    var group: Group?

    var userProfile: UserProfile?

    constructor(json: JSONObject) : super(json) {
        group = null
        userProfile = null
    }

    /**
     * super reads the base fields first, then the group and the profile follow, mirroring
     * serializeTo.
     */
    constructor(s: Serializer) : super(s) {
        group = s.readStreamParcelable<Group>(Group::class.java.classLoader)
        userProfile = s.readStreamParcelable<UserProfile>(UserProfile::class.java.classLoader)
    }

    constructor(follow: BlockActionFollow) : super(follow) {
        group = follow.group
        userProfile = follow.userProfile
    }

    val isFollowing: Boolean
        get() {
            var following = false
            // A group, when present, decides the result and the profile is ignored; with neither
            // set the result is false. Any member status above 0 (member, maybe, invited) counts.
            group?.let {
                following = it.memberStatus > 0
            } ?: run {
                userProfile?.let {
                    // friendStatus 1 (request sent) or 3 (friends) counts as following.
                    following = it.friendStatus == 1 || it.friendStatus == 3
                }
            }

            return following
        }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockActionFollow> {
            override fun newArray(size: Int): Array<BlockActionFollow?> = arrayOfNulls(size)
            override fun createFromSerializer(s: Serializer): BlockActionFollow = BlockActionFollow(s)
        }
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)

        s.writeStreamParcelable(group)
        s.writeStreamParcelable(userProfile)
    }

    /**
     * The image comes only from the profile photo, so a block that has just a group returns null.
     */
    override fun getImageUrl(width: Int, height: Int, scale: Int): String? = userProfile?.photo

    override fun toBlock(data: Any): Block = BlockActionFollow(this)

    override fun equals(other: Any?): Boolean {
        (other as? BlockActionFollow)?.let {
            return isSameContent(this, it)
                    && group == it.group
                    && userProfile == it.userProfile
        }

        return false
    }

    override fun hashCode() = Objects.hash(contentHash(this), group, userProfile)

    /**
     * Unlike the base action, this block reports one entry, of type 1.
     */
    override fun getItemType(pos: Int): Int {
        return 1
    }

    override fun getSize(): Int = 1
}

/*
 * Keeps one person block's profile, meta and action state, and moves them through the Serializer:
 * the reading constructor takes back, after the base fields, exactly what serializeTo writes, in
 * the same order. Equality and hashing cover the base content, the profile and committedAction,
 * but not userMeta.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogUserMeta
import com.vk.core.serialize.Serializer
import com.vk.dto.user.UserProfile
import java.util.Objects

/**
 * A block about one person of the friends catalog: the [profile], the catalog's [userMeta] of it,
 * and the [committedAction] the user took on it (0 none, 1 added, 2 hidden or removed, 3 to 5
 * while such a request is under way).
 */
class UIBlockProfile : UIBlock {
    val profile: UserProfile
    val userMeta: CatalogUserMeta
    var committedAction: Int = 0

    constructor(params: UIBlockParams, profile: UserProfile, userMeta: CatalogUserMeta) : super(params) {
        this.profile = profile
        this.userMeta = userMeta
    }

    constructor(s: Serializer) : super(s) {
        // The !! makes a stream that holds no profile throw here rather than leave the field null.
        profile = s.readParcelable<UserProfile>(UserProfile::class.java.classLoader)!!
        // Only the meta's track code is written, so the meta is rebuilt from that one string.
        userMeta = CatalogUserMeta(s.readString())
        committedAction = s.readInt()
    }

    override fun serializeTo(serializer: Serializer) {
        // Base fields go first to match the reading constructor, which calls super(s) before its
        // own reads.
        super.serializeTo(serializer)
        serializer.writeParcelable(profile)
        serializer.writeString(userMeta.trackCode)
        serializer.writeInt(committedAction)
    }

    /**
     * committedAction is no constructor parameter, so it is set on the copy afterward; without
     * this the copy would start at 0.
     */
    override fun copy(): UIBlock = UIBlockProfile(toBuilder(), UserProfile(profile), userMeta).also { it.committedAction = committedAction }

    /**
     * For blockId b1 and profile uid 42 this gives b1_42.
     */
    override val stableKey: String
        get() = blockId + "_" + profile.uid

    override fun equals(other: Any?): Boolean =
        other is UIBlockProfile && UIBlock.areContentEqual(this, other) && profile == other.profile && committedAction == other.committedAction

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), profile, committedAction)

    override fun toString(): String = "PROFILE[" + viewType + "]: " + profile.fullName

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockProfile> {
            override fun createFromSerializer(s: Serializer): UIBlockProfile = UIBlockProfile(s)

            override fun newArray(size: Int): Array<UIBlockProfile?> = arrayOfNulls(size)
        }
    }
}

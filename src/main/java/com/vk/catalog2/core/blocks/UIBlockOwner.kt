/*
 * Catalog block that carries either a user profile or a group on top of the base block fields. The
 * serializer stores the two-sided value as two nullable parcelables, and only the side that is
 * present is non-null. The serializer constructor rebuilds the Either from whichever one comes
 * back. copy rebuilds the wrapped object, equals also compares each side's state, and the id
 * accessors take the id from whichever side is set.
 */
package com.vk.catalog2.core.blocks

import com.vk.core.extensions.copyList
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import either.Either
import either.left
import either.right
import java.util.Objects

class UIBlockOwner : UIBlock {
    /**
     * Left holds a user profile and Right holds a group; every method below branches on which side
     * is set.
     */
    var profileOrGroup: Either<UserProfile, Group>

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        ref: String,
        ownerId: UserId,
        reactOnEvents: List<String>,
        dragNDropActions: Set<UIBlockDragDropAction>,
        hint: UIBlockHint?,
        profileOrGroup: Either<UserProfile, Group>
    ) : super(
        blockId,
        viewType,
        dataType,
        ref,
        ownerId,
        reactOnEvents,
        dragNDropActions,
        hint
    ) {
        this.profileOrGroup = profileOrGroup
    }

    /**
     * Reads in the same order serializeTo writes: base fields first, then the profile slot, then
     * the group slot.
     */
    constructor(serializer: Serializer) : super(serializer) {
        // Only one of the two is written, the other one comes back as null
        val userProfile = serializer.readParcelable<UserProfile>(UserProfile::class.java.classLoader)
        val group = serializer.readParcelable<Group>(Group::class.java.classLoader)
        // If both slots come back non-null the profile wins; if both are null, the !! throws a
        // NullPointerException.
        profileOrGroup =
            userProfile?.let { left(it) } ?: group?.let { right(it) }!!
    }

    override fun copy(): UIBlock {
        // The current value is passed to a new UserProfile or Group constructor, so the copy gets
        // its own wrapped object instead of the same instance.
        val profileOrGroupCopy: Either<UserProfile, Group> = when (val current = profileOrGroup) {
            is Either.Right -> right(Group(current.value))
            is Either.Left -> left(UserProfile(current.value))
        }
        return UIBlockOwner(
            blockId,
            viewType,
            dataType,
            ref,
            ownerId.copy(),
            reactOnEvents.copyList(),
            UIBlock.copyActions(dragNDropActions),
            hint?.copy(),
            profileOrGroupCopy
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UIBlockOwner) return false
        if (!UIBlock.baseEquals(this, other)) return false

        // A block holding the other side is never equal: rightOrNull or leftOrNull on the other
        // block yields null and the method returns false.
        return when (val current = profileOrGroup) {
            is Either.Right -> {
                val group = current.value
                val otherGroup = other.profileOrGroup.rightOrNull() ?: return false
                // state is checked on top of ==, so two groups that compare equal but differ in
                // state make the blocks unequal.
                group == otherGroup && group.state == otherGroup.state
            }
            is Either.Left -> {
                val profile = current.value
                val otherProfile = other.profileOrGroup.leftOrNull() ?: return false
                profile == otherProfile && profile.state() == otherProfile.state()
            }
        }
    }

    override fun hashCode(): Int =
        Objects.hash(UIBlock.baseHashCode(this), profileOrGroup)

    override fun toString(): String {
        val s = when (val current = profileOrGroup) {
            is Either.Right -> current.value.id
            is Either.Left -> current.value.id
        }
        // s is the id of whichever side is set; its value is printed under a fixed label.
        return "UIBlockClipOwner[id:${blockId} userId:${s.value} ]"
    }

    /**
     * Unlike toString, this returns the id object's own toString rather than its value.
     */
    override fun getOwnerIdString(): String =
        when (val current = profileOrGroup) {
            is Either.Right -> current.value.id
            is Either.Left -> current.value.id
        }.toString()

    /**
     * The !! throws if the selected side's id is null.
     */
    fun getProfileOrGroupId(): UserId =
        when (val current = profileOrGroup) {
            is Either.Right -> current.value.id
            is Either.Left -> current.value.id
        }!!

    fun getTypedProfileOrGroup(): Either<UserProfile, Group> =
        profileOrGroup

    /**
     * Both slots are always written, one of them null, so the reader can tell the side by
     * position.
     */
    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)

        val profile: UserProfile? = profileOrGroup.leftOrNull()
        val group: Group? = profileOrGroup.rightOrNull()
        serializer.writeParcelable(profile)
        serializer.writeParcelable(group)
    }

    companion object {
        /**
         * Restores blocks through the serializer constructor.
         */
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockOwner> = object : Serializer.Creator<UIBlockOwner> {
            override fun createFromSerializer(serializer: Serializer): UIBlockOwner = UIBlockOwner(serializer)

            override fun newArray(size: Int): Array<UIBlockOwner?> = arrayOfNulls(size)
        }
    }
}

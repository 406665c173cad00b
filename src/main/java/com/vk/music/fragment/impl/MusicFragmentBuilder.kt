package com.vk.music.fragment.impl

import com.vk.dto.common.id.UserId
import com.vk.navigation.FragmentBuilder

/** Opens the music of an owner ([MusicFragment]). */
class MusicFragmentBuilder : FragmentBuilder(MusicFragment::class.java) {

    fun setOwnerId(ownerId: UserId): MusicFragmentBuilder {
        args.putParcelable(ARG_OWNER_ID, ownerId)
        return this
    }

    /** The source the tracks are played under. */
    fun setRef(ref: String): MusicFragmentBuilder {
        args.putString(ARG_REF, ref)
        return this
    }

    /** Whether the owner is someone other than the viewer. */
    fun setOtherOwner(otherOwner: Boolean): MusicFragmentBuilder {
        args.putBoolean(ARG_OTHER_OWNER, otherOwner)
        return this
    }

    companion object {
        const val ARG_OWNER_ID = "owner_id"
        const val ARG_REF = "ref"
        const val ARG_OTHER_OWNER = "other_owner"
    }
}

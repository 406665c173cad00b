package com.vk.dto.shortvideo

import com.vk.dto.common.id.UserId

/**
 * What a clips grid shows; its string form is the grid's cache key.
 */
sealed class ClipGridParams {
    sealed class OnlyId : ClipGridParams() {
        /** The clips of an owner's profile. */
        data class Profile(val ownerId: UserId) : OnlyId() {
            override fun toString(): String = "profile_${ownerId.value}"
        }
    }

    sealed class Data : ClipGridParams() {
        /** The clips of an owner's profile, whose [author] is known. */
        data class Profile(val author: ClipsAuthor) : Data() {
            override fun toString(): String = "profile_${author.id.value}"
        }
    }
}

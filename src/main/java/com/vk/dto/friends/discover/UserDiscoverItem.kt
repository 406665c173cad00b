package com.vk.dto.friends.discover

import com.vk.dto.common.id.UserId
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile

/**
 * A card of the people to swipe through: a user who asked to be friends, or one the network
 * recommends ([isRecommended]); [subtitle] tells why (the request's message or the mutual friends).
 */
class UserDiscoverItem(private val profile: UserProfile, val isRecommended: Boolean, val subtitle: String?) {
    val userId: UserId get() = profile.uid
    val photo: String? get() = profile.photo
    val name: String? get() = profile.fullName

    fun getFirstName(): String? = profile.firstName

    fun isFemale(): Boolean = profile.sex == 1

    fun getScreenName(): String? = profile.domain

    companion object {
        fun request(profile: RequestUserProfile): UserDiscoverItem =
            UserDiscoverItem(profile, false, profile.message?.takeIf { it.isNotEmpty() } ?: profile.requestInfo)

        fun recommended(profile: UserProfile): UserDiscoverItem = UserDiscoverItem(profile, true, null)
    }
}

package com.syvitix.android.cache

import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import java.util.concurrent.ConcurrentHashMap

/**
 * The users the app has loaded lately, by id.
 */
class ProfileCache {
    companion object {
        private val profiles = ConcurrentHashMap<Long, UserProfile>()

        fun put(profile: UserProfile) {
            profiles[profile.uid.value] = profile
        }

        /** A user not loaded yet gives a profile with just the id, so callers still know whose it is. */
        fun getProfile(id: Int): UserProfile =
            profiles[id.toLong()] ?: UserProfile().apply { uid = UserId(id.toLong()) }
    }
}

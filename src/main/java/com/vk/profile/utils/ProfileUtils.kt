package com.vk.profile.utils

import com.syvitix.android.api.ProfileData

/**
 * Checks on the profiles shown by the profile screens.
 */
object ProfileUtils {

    /** The page carries the network's verification mark. */
    @JvmStatic
    fun isVerified(profile: ProfileData): Boolean = profile.verified
}

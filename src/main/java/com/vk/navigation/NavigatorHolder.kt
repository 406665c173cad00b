package com.vk.navigation

import android.content.Context
import com.vk.dto.common.id.UserId
import router.ProfileRouteOptions
import router.ProfileRouter

/** The app's screen opener for views that have no fragment of their own. */
object NavigatorHolder {
    @JvmStatic
    fun get() = this

    /** Opens the page of [ownerId]; [fromMasks] tells the profile it was opened from a mask's author. */
    fun openProfile(context: Context, ownerId: UserId, fromMasks: Boolean) {
        ProfileRouter.get().openProfile(context, ownerId, ProfileRouteOptions.Options().setReferrer(if (fromMasks) "masks" else null))
    }
}

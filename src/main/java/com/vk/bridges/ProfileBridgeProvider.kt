package com.vk.bridges

import android.content.Context
import com.vk.dto.common.id.UserId
import shared.ProfileRouter
import shared.ProfileRouterProvider

/** Opens a user's or a community's profile from the screen [ref]. */
object ProfileBridgeProvider {

    @JvmStatic
    fun instance(): ProfileBridgeProvider = this

    fun openProfile(context: Context, id: UserId, ref: String? = null) {
        ProfileRouterProvider.get().openProfile(context, id, ProfileRouter.Params(ref = ref))
    }
}

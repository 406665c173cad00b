package com.vk.catalog2.core

import android.content.Context
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.common.id.UserId
import shared.ProfileRouter
import shared.ProfileRouterProvider

/** Opens what a catalog item points to: a profile, or an address through the catalog's [router]. */
class CatalogUtil(private val router: CatalogRouter) {

    fun openProfile(context: Context, ownerId: UserId, ref: String) {
        ProfileRouterProvider.get().openProfile(context, ownerId, ProfileRouter.Params(ref = ref))
    }

    fun openUrl(context: Context, url: String, ref: String) {
        router.openUrl(context, ActionOpenUrl(url), ref)
    }
}

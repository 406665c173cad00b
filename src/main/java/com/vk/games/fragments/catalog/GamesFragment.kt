package com.vk.games.fragments.catalog

import android.content.Context
import android.content.Intent
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment

/** The games catalog: the built-in games page on the VK UI host. */
class GamesFragment : VkUiFragment() {

    class Builder : VkUiFragment.FragmentBuilder(
        VkUiFragment.createUriBuilder().appendPath(InternalMiniAppIds.APP_ID_GAMES.getPath()).toString(),
        InternalMiniAppIds.APP_ID_GAMES.id,
        GamesFragment::class.java
    ) {
        fun intent(context: Context): Intent = createIntent(context)
    }
}

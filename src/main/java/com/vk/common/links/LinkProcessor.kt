package com.vk.common.links

import android.content.Context
import com.vk.bridges.UrlActionBridge
import com.vk.dto.common.actions.ActionOpenUrl

/** Opens a link the app shows (a "more" or help link) through the app's url bridge. */
object LinkProcessor {
    @JvmStatic
    fun open(context: Context, url: String) {
        UrlActionBridge.get().openUrl(context, ActionOpenUrl(url), "link")
    }
}

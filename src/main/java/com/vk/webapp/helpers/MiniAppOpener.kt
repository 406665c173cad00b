package com.vk.webapp.helpers

import android.content.Context
import com.syvitix.android.fragments.WebViewFragment
import com.vk.api.base.ApiRequest

/** Opens a mini app: its page (app<id> on the app's host) in the in-app web screen. */
object MiniAppOpener {

    /** The address of the mini app [appId]. */
    @JvmStatic
    fun appUrl(appId: Long): String {
        val host = ApiRequest.host.trimEnd('/')
        val base = if (host.startsWith("http://") || host.startsWith("https://")) host else "https://$host"
        return "$base/app$appId"
    }

    /** [hideCrashPromo]: the page is opened in the app's own mode, without the crash promo. */
    @JvmStatic
    fun openApp(context: Context, appId: Long, hideCrashPromo: Boolean = false): Boolean {
        val builder = WebViewFragment.Builder(appUrl(appId))
        if (hideCrashPromo) builder.inAppMode()
        return builder.open(context)
    }
}

package com.vk.bridges

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.dto.common.actions.ActionOpenUrl

/** Opens the links of server actions; a host may put its own in [bridge]'s place. */
interface UrlActionBridge {

    /** Opens [action]'s url; [ref] names the place it was opened from. */
    fun openUrl(ctx: Context, action: ActionOpenUrl, ref: String)

    companion object {
        var bridge: UrlActionBridge = ViewUrlActionBridge()

        fun get(): UrlActionBridge = bridge
    }
}

/** Opens the url in the app that views it. */
class ViewUrlActionBridge : UrlActionBridge {

    override fun openUrl(ctx: Context, action: ActionOpenUrl, ref: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action.url))
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }
}

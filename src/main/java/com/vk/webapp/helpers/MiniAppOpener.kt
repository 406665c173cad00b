package com.vk.webapp.helpers

import android.content.Context
import android.widget.Toast
import com.vk.im.R
import com.vk.webapp.commands.AddToProfileHandler
import superapp.SuperappBridges
import xsna.AppLaunchUrls

/** Opens a mini app: loads it (apps.get) and hands it to the mini app router, which opens a game as a game and an app with its menu. */
object MiniAppOpener {

    /** [hideCrashPromo]: the app opens on its own screen, which shows no crash promo. */
    @JvmStatic
    fun openApp(context: Context, appId: Long, hideCrashPromo: Boolean = false): Boolean {
        AddToProfileHandler.AppRequest(appId).toUiObservable().subscribe({ app ->
            SuperappBridges.uiRouter().openApp(context, app, AppLaunchUrls("", null))
        }, { Toast.makeText(context, R.string.about_app_error, Toast.LENGTH_SHORT).show() })
        return true
    }
}

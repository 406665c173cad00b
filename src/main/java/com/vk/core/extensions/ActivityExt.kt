package com.vk.core.extensions

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Hides the status bar: the window goes full screen over it.
 */
@Suppress("DEPRECATION")
fun Activity.hideStatusBar() {
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
}

/**
 * Posts the action to the UI thread; it is dropped if the activity is finishing by then.
 */
fun Activity.postOnUi(action: () -> Unit) {
    uiHandler.post {
        if (!isFinishing) action()
    }
}

package com.vk.core.util

import android.util.Log

/** Reports that a part of the app failed, under its [tag]. */
object ErrorNotifier {
    @JvmStatic
    fun notifyError(tag: String) {
        Log.e(tag, "failed")
    }
}

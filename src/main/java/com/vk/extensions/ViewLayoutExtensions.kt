package com.vk.extensions

import android.view.View
import androidx.core.view.doOnLayout

/**
 * Runs [action] on the view once it is laid out (at once when it already is and no layout is
 * pending), when its size is known.
 */
fun <T : View> T.runOnLayout(action: T.() -> Unit) {
    doOnLayout { action(this) }
}

package ui

import android.app.Activity
import com.vk.core.util.KeyboardUtils

/** Hides the soft keyboard of a screen. */
object Keyboard {
    @JvmStatic
    fun hide(activity: Activity) {
        KeyboardUtils.hideKeyboard(activity)
    }
}

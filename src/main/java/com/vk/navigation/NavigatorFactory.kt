package com.vk.navigation

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Makes the [Launcher] of a screen.
 */
object NavigatorFactory {

    /**
     * The launcher of [fragment]; it may be made before the fragment is attached, so its context
     * is read only when used (and must then be attached).
     */
    @JvmStatic
    fun create(fragment: Fragment): Launcher = object : Launcher {
        override val context: Context
            get() = fragment.requireContext()

        /** The result comes back to [fragment]'s onActivityResult. */
        override fun startForResult(navigator: Navigator, requestCode: Int) {
            navigator.startForResult(fragment, requestCode)
        }
    }
}

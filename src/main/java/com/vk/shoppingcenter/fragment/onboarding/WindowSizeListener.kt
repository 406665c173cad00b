/*
 * Sizes the onboarding dialog window once, on its first global layout, and then unregisters
 * itself.
 */
package com.vk.shoppingcenter.fragment.onboarding

import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import com.vk.core.util.Screen

internal class WindowSizeListener(private val window: Window) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (window.decorView.width >= OnboardingFragment.getDialogWidth()) {
            val screenWidth = Screen.width()
            val dialogWidth = OnboardingFragment.getDialogWidth()

            // -1 is LayoutParams.MATCH_PARENT, so a screen narrower than the dialog width gets a
            // full-width window.
            val width = if (dialogWidth > screenWidth) -1 else dialogWidth

            val windowLP = WindowManager.LayoutParams().apply {
                copyFrom(window.attributes)
                this.width = width
            }
            window.attributes = windowLP
        }

        // The final size is the dialog dimensions plus the decor view padding, so with 16 px
        // padding on each side the width becomes the dialog width plus 32.
        window.attributes = window.attributes.apply {
            height = OnboardingFragment.getDialogHeight() + window.decorView.paddingTop + window.decorView.paddingBottom
            width = OnboardingFragment.getDialogWidth() + window.decorView.paddingLeft + window.decorView.paddingRight
        }
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

/*
 * Returns the received window insets Rect with its top set to zero, keeping other edges.
 */
package com.vk.profile.ui.details

import android.graphics.Rect

import com.vk.core.view.FitSystemWindowsFrameLayout

/**
 * drop top window insets
 */
class ZeroTopInsetsListener : FitSystemWindowsFrameLayout.OnWindowInsetsListener {
    override fun onWindowInsets(rect: Rect): Rect = rect.apply { top = 0 }
}

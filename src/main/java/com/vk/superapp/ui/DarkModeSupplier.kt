/*
 * Returns true when Screen.isLargeScreen reports a large screen for the app context, checked on
 * each invoke.
 */
package com.vk.superapp.ui

import com.vk.core.util.Screen
import com.vk.core.util.AppContextHolder
import xsna.Provider

internal object DarkModeSupplier: Provider<Boolean> {
    override fun invoke(): Boolean {
        return Screen.isLargeScreen(AppContextHolder.context)
    }
}

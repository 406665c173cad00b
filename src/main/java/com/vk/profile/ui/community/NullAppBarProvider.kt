/*
 * Supplies no AppBarLayout: every call returns null, so callers must handle its absence.
 */
package com.vk.profile.ui.community

import com.google.android.material.appbar.AppBarLayout

internal object NullAppBarProvider : () -> AppBarLayout? {
    override fun invoke(): AppBarLayout? {
        return null
    }
}

package com.vk.menu

import android.content.Context
import xsna.AuthProvider

/** The rules of the app's menus (the side drawer's items). */
object MenuUtils {

    /** Whether the menu shows the item: the profile link only to a signed-in user, the rest always. */
    @JvmStatic
    fun isItemVisible(itemId: Int, context: Context): Boolean {
        if (itemId == R.id.page_link_profile) {
            return AuthProvider.get().isAuthorized()
        }
        return true
    }
}

package com.vk.video.actions

/** The actions a video's screen offers (its toolbar's buttons and menus). */
object VideoActions {

    /** The screen that carries out a chosen action, by its menu item id. */
    interface VideoActionsCallback {
        fun onMenuItemSelected(itemId: Int)
    }
}
